/*
 * Lets returnToFightList be handed over as a Runnable; it keeps no state besides its screen.
 */
package com.zenlenix.missdroid.activities;

/**
 * Returns to the fight list.
 */
class DelayedRunnable implements Runnable {
	final FightActions activity;

	DelayedRunnable(FightActions activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.returnToFightList();
	}
}
