package com.zenlenix.missdroid.activities;

/**
 * The refresh worker: until interrupted, posts the bank's refreshTask once a second.
 */
class BankRefreshLoop implements Runnable {
	final Bank bank;

	BankRefreshLoop(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				bank.handler.post(bank.refreshTask);
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}
	}
}
