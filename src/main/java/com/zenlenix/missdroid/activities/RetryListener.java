/*
 * Binds a dialog button to FightActions.startAction, with the target and the action fixed when the
 * listener is built.
 */
package com.zenlenix.missdroid.activities;

import android.content.DialogInterface;

/**
 * Starts the action that the dialog asked about.
 */
class RetryListener implements DialogInterface.OnClickListener {
	final FightActions activity;
	final long targetId;
	final byte action;

	RetryListener(FightActions activity, long targetId, byte action) {
		this.activity = activity;
		this.targetId = targetId;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Any button this listener is attached to starts the action, since which is ignored.
		activity.startAction(targetId, action);
	}
}
