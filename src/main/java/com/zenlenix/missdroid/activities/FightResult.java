/*
 * A dialog that copies a fight's answer map into text views, formatting cash as an amount and
 * choosing the power-up line by powerupstatus. Either button dismisses it and reports to the
 * owning activity through onDialogResult, using the requestCode given at construction. That
 * context must be an RPGParentActivity for the cast in onClick to hold.
 */
package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.dialogs.BaseDialog;

import java.util.HashMap;

/**
 * Shows a fight's figures: the outcome, the damage dealt and taken, the experience and cash gained
 * and what else happened. Again answers the request with isAgain=true; Close answers with no data.
 */
public class FightResult extends BaseDialog implements View.OnClickListener {

	/**
	 * Keys read: result, enemyHealth, myHealth, experience, cash, extraInfo, powerupstatus,
	 * powerupweaponcount, powerupweaponname and powerupreason. For example, status "Yes" with
	 * count 2 and name Knife shows "2 x Knife".
	 */
	private final HashMap<String, String> map;
	private final int requestCode;

	public FightResult(Context context, BaseDialog parent, HashMap<String, String> map, int requestCode) {
		super(context, parent);
		this.map = map;
		this.requestCode = requestCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getFightResultNewLayout());
		((TextView) findViewById(R.id.txtResult)).setText(map.get("result"));
		((TextView) findViewById(R.id.txtDamageDealt)).setText(map.get("enemyHealth"));
		((TextView) findViewById(R.id.txtDamageTaken)).setText(map.get("myHealth"));
		((TextView) findViewById(R.id.txtExperienceGained)).setText(map.get("experience"));
		((TextView) findViewById(R.id.txtCashGained)).setText(DisplayUtils.formatAmount(Double.parseDouble(map.get("cash"))));
		((TextView) findViewById(R.id.txtExtraInfo)).setText(map.get("extraInfo"));
		// A weapon won in the fight, or why none was.
		((TextView) findViewById(R.id.txtPowerup)).setText("Yes".equalsIgnoreCase(map.get("powerupstatus"))
				? map.get("powerupweaponcount") + " x " + map.get("powerupweaponname") : map.get("powerupreason"));
		findViewById(R.id.btnAgain).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Stays null for Close, so the caller must accept RESULT_OK with a null Intent.
		Intent data = null;
		if (v.getId() == R.id.btnAgain)
			data = new Intent().putExtra("isAgain", true);
		// The result code is always RESULT_OK; only the data tells Again from Close.
		dismiss();
		((RPGParentActivity) context).onDialogResult(requestCode, Activity.RESULT_OK, data);
	}
}
