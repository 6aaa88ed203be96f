package com.zenlenix.missdroid.activities;

/**
 * OK on a taken offer's message: returns to the fight list.
 */
class OfferOkListener extends CancelListener {

	OfferOkListener(FightActions activity) {
		super(activity);
	}
}
