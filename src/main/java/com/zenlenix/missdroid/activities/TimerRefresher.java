/*
 * UpdateLoop posts this each second to the screen's handler, and each run calls showTimers once.
 */
package com.zenlenix.missdroid.activities;

/**
 * Redraws the timers.
 */
class TimerRefresher implements Runnable {
	final MissWorldLeaderBoard screen;

	TimerRefresher(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showTimers();
	}
}
