package com.zenlenix.missdroid.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.RefillPack;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.activities.RPGParentActivity;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.StatNames;
import com.zenlenix.missdroid.ui.LayoutProvider;

/**
 * Offers the ways to refill a stat that is too low: the Godfather, the hospital, a refill pack of that
 * stat when the player holds one, or cancel. Answers the request with "status" = the stat and
 * "action" = the name of the button pressed (btnRefillGodfather, btnRefillHospital, btnRefillPack,
 * Cancel).
 */
public class RefillDialog extends BaseDialog implements View.OnClickListener {

	private final int requestCode;
	private final String stat;

	/** The callers pass -1 as the last argument, which the dialog doesn't use. */
	public RefillDialog(Context context, int requestCode, String stat, int unused) {
		super(context, null);
		this.requestCode = requestCode;
		this.stat = stat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getRefillDialogLayout());
		((TextView) findViewById(R.id.txtRefillMessage)).setText(context.getString(R.string.msg_refill, stat));
		// Refill packs: "14" health, "13" stamina.
		RefillPack pack = GameState.refillPacks.get(StatNames.HEALTH.equals(stat) ? "14" : "13");
		if (pack == null || pack.getCount() <= 0)
			findViewById(R.id.btnRefillPack).setVisibility(View.GONE);
		for (int id : new int[] { R.id.btnRefillGodfather, R.id.btnRefillHospital, R.id.btnRefillPack, R.id.Cancel })
			findViewById(id).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("status", stat);
		data.putExtra("action", context.getResources().getResourceEntryName(v.getId()));
		dismiss();
		((RPGParentActivity) context).onDialogResult(requestCode, Activity.RESULT_OK, data);
	}
}
