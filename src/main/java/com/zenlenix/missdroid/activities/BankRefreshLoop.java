package com.zenlenix.missdroid.activities;

/**
 * The bank's refresh worker: until interrupted, posts its refreshTask once a second.
 */
class BankRefreshLoop extends TickLoop {

	BankRefreshLoop(Bank screen) {
		super(screen.handler, screen.refreshTask);
	}
}
