package com.zenlenix.missdroid.activities;

/**
 * Shows the outcome of the action once the server has answered.
 */
class RefreshRunnable implements Runnable {
	final FightActions activity;

	RefreshRunnable(FightActions activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onActionComplete();
	}
}
