package com.zenlenix.missdroid.activities;

import android.os.Bundle;

import com.zenlenix.missdroid.ui.LayoutProvider;

/**
 * Placeholder: this part of the game is not in the project yet; the screen shows its layout.
 */
public class GodfatherNew extends RPGParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getGodfatherNewLayout());
	}
}
