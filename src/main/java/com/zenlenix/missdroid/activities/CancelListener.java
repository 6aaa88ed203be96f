package com.zenlenix.missdroid.activities;

import android.content.DialogInterface;

/**
 * Drops the action the dialog asked about and returns to the fight list.
 */
class CancelListener implements DialogInterface.OnClickListener {
	final FightActions activity;

	CancelListener(FightActions activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.returnToFightList();
	}
}
