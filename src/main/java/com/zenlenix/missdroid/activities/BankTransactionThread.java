package com.zenlenix.missdroid.activities;

/**
 * Sends a deposit or withdrawal off the UI thread, then posts updateTask.
 */
class BankTransactionThread extends Thread {
	final Bank bank;
	final double amount;
	final byte transactionType;

	BankTransactionThread(Bank bank, double amount, byte transactionType) {
		this.bank = bank;
		this.amount = amount;
		this.transactionType = transactionType;
	}

	@Override
	public void run() {
		bank.sendTransaction(amount, transactionType);
		bank.handler.post(bank.updateTask);
	}
}
