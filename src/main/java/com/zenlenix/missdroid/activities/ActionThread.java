package com.zenlenix.missdroid.activities;

/**
 * Sends the action to the server off the UI thread, then posts the screen's refreshRunnable.
 */
class ActionThread extends Thread {
	final FightActions activity;
	final long targetId;
	final byte action;

	ActionThread(FightActions activity, long targetId, byte action) {
		this.activity = activity;
		this.targetId = targetId;
		this.action = action;
	}

	@Override
	public void run() {
		activity.requestAction(targetId, action);
		activity.handler.post(activity.refreshRunnable);
	}
}
