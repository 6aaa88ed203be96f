package com.zenlenix.missdroid.activities;

/**
 * Posts the screen's refresh task once a second until the thread is interrupted.
 */
class RefreshLoopTask implements Runnable {
	final CreateArmy screen;

	RefreshLoopTask(CreateArmy screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			screen.refreshHandler.post(screen.refreshTask);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
