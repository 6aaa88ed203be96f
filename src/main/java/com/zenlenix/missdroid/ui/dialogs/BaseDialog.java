package com.zenlenix.missdroid.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the game's dialogs: keeps the context that opened it and the dialog above which it
 * shows. Its theme has no title, so no empty title strip shows, and keeps the dialog near the window's
 * width.
 */
public class BaseDialog extends Dialog {

	protected Context context;
	protected BaseDialog parent;

	public BaseDialog(Context context, BaseDialog parent) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.parent = parent;
	}
}
