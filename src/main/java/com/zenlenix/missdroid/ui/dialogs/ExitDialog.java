/*
 * Built wholly in the constructor from the activity's string resources, so callers need only call
 * show(). Yes calls finish on that same activity.
 */
package com.zenlenix.missdroid.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlenix.missdroid.lite.R;

/**
 * Asks whether to leave the game; Yes finishes the screen.
 */
public class ExitDialog extends AlertDialog {

	public ExitDialog(final Activity activity, int requestCode) {
		super(activity);
		setTitle(activity.getString(R.string.dialog_title));
		setMessage(activity.getString(R.string.msg_exit));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// A null listener still shows the button, and pressing it just dismisses the dialog.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.txt_cancel), (DialogInterface.OnClickListener) null);
	}
}
