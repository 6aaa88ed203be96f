package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlenix.missdroid.lite.R;

/**
 * Shows why the server refused the action (failureMessage); OK returns to the fight list.
 */
class FailureRunnable implements Runnable {
	final FightActions activity;

	FailureRunnable(FightActions activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title))
				.setMessage(activity.failureMessage).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.handler.post(activity.dismissRunnable);
					}
				}).show();
	}
}
