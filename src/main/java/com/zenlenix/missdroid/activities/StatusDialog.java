/*
 * Shows the text given at construction in the message-dialog layout. OK passes the stored request
 * code back through the opening activity's onDialogResult, which RPGParentActivity routes to
 * handleActivityResult, the same path as a started screen's result.
 */
package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.dialogs.BaseDialog;

/**
 * Shows the game's status news (GameState.statusInfo); OK answers the request with no data.
 */
public class StatusDialog extends BaseDialog implements View.OnClickListener {

	/** Set by the opener while a status dialog shows. */
	public static boolean isShowing = false;
	private final int requestCode;
	private final String info;

	public StatusDialog(Context context, BaseDialog parent, int requestCode, String info) {
		super(context, parent);
		this.requestCode = requestCode;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getMessageDialogLayout());
		((TextView) findViewById(R.id.txtMessage)).setText(info);
		findViewById(R.id.btnOk).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The dialog is dismissed before the callback. The context given at construction must be
		// an RPGParentActivity, or the cast on the next line throws ClassCastException.
		dismiss();
		((RPGParentActivity) context).onDialogResult(requestCode, Activity.RESULT_OK, null);
	}
}
