package com.zenlenix.missdroid.activities;

/**
 * Posts the screen's refresh task once a second until the thread is interrupted.
 */
class RefreshLoopTask extends TickLoop {

	RefreshLoopTask(CreateArmy screen) {
		super(screen.refreshHandler, screen.refreshTask);
	}
}
