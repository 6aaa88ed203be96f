package com.zenlenix.missdroid.activities;

/**
 * Shows why the server refused the action (failureMessage); OK returns to the fight list.
 */
class FailureRunnable extends CompleteRunnable {

	FailureRunnable(FightActions activity) {
		super(activity);
	}

	@Override
	String message() {
		return activity.failureMessage;
	}
}
