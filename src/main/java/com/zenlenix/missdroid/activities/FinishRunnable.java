package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlenix.missdroid.lite.R;

/**
 * Shows the reason the action can't be done (statusMessage); OK returns to the fight list.
 */
class FinishRunnable implements Runnable {
	final FightActions activity;

	FinishRunnable(FightActions activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title))
				.setMessage(activity.statusMessage).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.handler.post(activity.dismissRunnable);
					}
				}).show();
	}
}
