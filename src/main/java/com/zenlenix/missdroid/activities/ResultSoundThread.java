package com.zenlenix.missdroid.activities;

/**
 * Plays the fight result's sound, the same way as PlaySoundThread.
 */
class ResultSoundThread extends PlaySoundThread {

	ResultSoundThread(FightActions activity) {
		super(activity);
	}
}
