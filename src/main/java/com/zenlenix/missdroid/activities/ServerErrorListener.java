package com.zenlenix.missdroid.activities;

/**
 * OK on the unreachable-server message: returns to the fight list.
 */
class ServerErrorListener extends CancelListener {

	ServerErrorListener(FightActions activity) {
		super(activity);
	}
}
