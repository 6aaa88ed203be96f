/*
 * Builds a modal dialog whose text comes from message(). FailureRunnable and FinishRunnable
 * override message() to show failureMessage or statusMessage, so all three share this dialog and
 * its OK path through the screen's handler.
 */
package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlenix.missdroid.lite.R;

/**
 * Shows the action's result (resultMessage); OK returns to the fight list.
 */
class CompleteRunnable implements Runnable {
	final FightActions activity;

	CompleteRunnable(FightActions activity) {
		this.activity = activity;
	}

	/**
	 * Subclasses override this to choose which of the screen's messages the dialog shows.
	 */
	String message() {
		return activity.resultMessage;
	}

	@Override
	public void run() {
		// Not cancelable, so the back key can't dismiss it; only OK leaves, by posting
		// dismissRunnable.
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title))
				.setMessage(message()).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.handler.post(activity.dismissRunnable);
					}
				}).show();
	}
}
