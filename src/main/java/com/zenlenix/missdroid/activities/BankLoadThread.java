package com.zenlenix.missdroid.activities;

/**
 * Loads the bank info off the UI thread, then posts balanceTask.
 */
class BankLoadThread extends Thread {
	final Bank bank;

	BankLoadThread(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		bank.loadBankInfo();
		bank.handler.post(bank.balanceTask);
	}
}
