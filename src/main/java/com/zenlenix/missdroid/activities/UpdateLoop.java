package com.zenlenix.missdroid.activities;

/**
 * Posts the timer and stats refreshers once a second until the thread is interrupted.
 */
class UpdateLoop implements Runnable {
	final MissWorldLeaderBoard screen;

	UpdateLoop(MissWorldLeaderBoard screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			screen.uiHandler.post(screen.timerRefresher);
			screen.uiHandler.post(screen.statsRefresher);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
