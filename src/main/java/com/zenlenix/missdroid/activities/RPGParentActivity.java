package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The base of every screen. Results of started screens and of dialogs both reach
 * handleActivityResult.
 */
public class RPGParentActivity extends Activity implements View.OnClickListener {

	public void onClick(View view) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	/** Called by the game's dialogs with their result. */
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
