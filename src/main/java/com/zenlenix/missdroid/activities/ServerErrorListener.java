package com.zenlenix.missdroid.activities;

import android.content.DialogInterface;

/**
 * OK on the unreachable-server message: returns to the fight list.
 */
class ServerErrorListener implements DialogInterface.OnClickListener {
	final FightActions activity;

	ServerErrorListener(FightActions activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.returnToFightList();
	}
}
