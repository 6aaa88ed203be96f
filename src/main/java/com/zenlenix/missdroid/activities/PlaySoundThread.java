package com.zenlenix.missdroid.activities;

import android.media.MediaPlayer;
import android.provider.Settings;

/**
 * Plays the fight's sound into the screen's media player: the device's notification sound, a stand-in
 * for the game's sound.
 */
class PlaySoundThread extends Thread {
	final FightActions activity;

	PlaySoundThread(FightActions activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.mediaPlayer = MediaPlayer.create(activity, Settings.System.DEFAULT_NOTIFICATION_URI);
			activity.mediaPlayer.start();
		} catch (Exception e) {
		}
	}
}
