package com.zenlenix.missdroid.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;

/**
 * Plays the device's notification sound, a stand-in for the game's sound, after a transaction,
 * unless its volume is off.
 */
class BankSoundThread extends Thread {
	final Bank bank;

	BankSoundThread(Bank bank) {
		this.bank = bank;
	}

	@Override
	public void run() {
		if (bank.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0)
			return;
		bank.mediaPlayer = MediaPlayer.create(bank, Settings.System.DEFAULT_NOTIFICATION_URI);
		if (bank.mediaPlayer != null)
			bank.mediaPlayer.start();
	}
}
