package com.zenlenix.missdroid.activities;

import android.app.Activity;

/**
 * Finishes the tutorial alert shortly after, once the section it opened has started.
 */
class TutorialThread extends Thread {

	private final Activity alert;

	TutorialThread(Activity alert) {
		this.alert = alert;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		alert.runOnUiThread(new Runnable() {
			public void run() {
				alert.finish();
			}
		});
	}
}
