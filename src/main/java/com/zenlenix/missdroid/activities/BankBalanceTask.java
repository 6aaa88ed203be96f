package com.zenlenix.missdroid.activities;

/**
 * Posted when the bank info is loaded: shows the balance.
 */
class BankBalanceTask implements Runnable {
	final Bank bank;

	BankBalanceTask(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		bank.showBankBalance();
	}
}
