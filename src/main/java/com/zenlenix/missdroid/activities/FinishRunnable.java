package com.zenlenix.missdroid.activities;

/**
 * Shows the reason the action can't be done (statusMessage); OK returns to the fight list.
 */
class FinishRunnable extends CompleteRunnable {

	FinishRunnable(FightActions activity) {
		super(activity);
	}

	@Override
	String message() {
		return activity.statusMessage;
	}
}
