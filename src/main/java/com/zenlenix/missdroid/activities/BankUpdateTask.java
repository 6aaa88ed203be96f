package com.zenlenix.missdroid.activities;

/**
 * Posted when a transaction is answered: shows its result.
 */
class BankUpdateTask implements Runnable {
	final Bank bank;

	BankUpdateTask(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		bank.onTransactionDone();
	}
}
