package com.zenlenix.missdroid.activities;

/**
 * Redraws the timers and the vitals on the UI thread.
 */
class BankRefreshTask implements Runnable {
	final Bank bank;

	BankRefreshTask(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		bank.updateTimeLabels();
		bank.refreshVitals();
	}
}
