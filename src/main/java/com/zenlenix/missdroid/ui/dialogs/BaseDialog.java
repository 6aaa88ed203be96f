package com.zenlenix.missdroid.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the game's dialogs: keeps the context that opened it and the dialog above which it
 * shows.
 */
public class BaseDialog extends Dialog {

	protected Context context;
	protected BaseDialog parent;

	public BaseDialog(Context context, BaseDialog parent) {
		super(context);
		this.context = context;
		this.parent = parent;
	}
}
