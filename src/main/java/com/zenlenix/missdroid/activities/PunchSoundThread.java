package com.zenlenix.missdroid.activities;

/**
 * Plays the punch's sound, the same way as PlaySoundThread.
 */
class PunchSoundThread extends PlaySoundThread {

	PunchSoundThread(FightActions activity) {
		super(activity);
	}
}
