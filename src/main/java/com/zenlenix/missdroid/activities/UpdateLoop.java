package com.zenlenix.missdroid.activities;

/**
 * Posts the timer and stats refreshers once a second until the thread is interrupted.
 */
class UpdateLoop extends TickLoop {

	UpdateLoop(MissWorldLeaderBoard screen) {
		super(screen.uiHandler, screen.timerRefresher, screen.statsRefresher);
	}
}
