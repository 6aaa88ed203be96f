package com.zenlenix.missdroid.activities;

import android.content.DialogInterface;

/**
 * OK on a taken offer's message: returns to the fight list.
 */
class OfferOkListener implements DialogInterface.OnClickListener {
	final FightActions activity;

	OfferOkListener(FightActions activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.returnToFightList();
	}
}
