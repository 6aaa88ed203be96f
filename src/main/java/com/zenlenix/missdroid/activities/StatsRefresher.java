package com.zenlenix.missdroid.activities;

/**
 * Redraws the energy, health and stamina.
 */
class StatsRefresher implements Runnable {
	final MissWorldLeaderBoard screen;

	StatsRefresher(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.showCurrentStats();
	}
}
