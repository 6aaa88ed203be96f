/*
 * Shows a panel for one game item, with either a quantity spinner and Buy, Sell and Close buttons
 * or, on the jobs page, a fixed required count and its total cost. The constructor copies string
 * arguments into fields, onCreate uses the page value to pick the layout variant and wire the
 * buttons, and onClick turns the pressed button and count into an Intent sent to the hosting
 * RPGParentActivity through onDialogResult. The static dialogShowing flag is shared by all
 * instances and is cleared whenever a button or the back key closes the dialog. In guide mode only
 * Buy gets a click listener, and an animated arrow points at it.
 */
package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.EventNames;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.dialogs.BaseDialog;

import java.util.HashMap;

public class ItemDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private String itemName;
	/**
	 * Returned unchanged in the result Intent together with typeId, so the caller can tell which
	 * item the action applies to.
	 */
	private long itemId;
	private int typeId;
	private String builtOn;
	private String upkeep;
	/**
	 * Expected values are "jobs", "weapons" and "properties". onCreate and onClick call
	 * page.equals without a null check, so the arguments must supply a page.
	 */
	private String page;
	/**
	 * On the jobs page this is the count that is shown, priced and returned.
	 */
	private int reqCount;
	/**
	 * When true, only the Close button delivers a result and dismisses the dialog.
	 */
	private boolean closeOnly;
	private TextView costView;
	private TextView countView;
	/**
	 * Unit price used only for the jobs cost line.
	 */
	private double buyingAmount;
	/**
	 * Static, so it is shared by every ItemDialog. It is set in onCreate and cleared on each close
	 * path.
	 */
	public static boolean dialogShowing = false;
	/**
	 * Echoed back to onDialogResult so the host can route the result.
	 */
	private int requestCode;
	/**
	 * When false, Buy is disabled in the non-jobs layout.
	 */
	private boolean active;
	/**
	 * Guide mode: only the buy button responds and the buy arrow is shown
	 */
	private boolean viewOnly;

	/**
	 * Arguments are parsed before any view exists. viewOnly keeps its default of false here.
	 */
	public ItemDialog(Context context, BaseDialog runningActivity,
			HashMap<String, String> arguments, int rCode) {
		super(context, runningActivity);
		parseArguments(arguments);
		requestCode = rCode;

	}

	public ItemDialog(Context context, BaseDialog runningActivity,
			HashMap<String, String> arguments, int rCode, boolean viewOnly) {
		super(context, runningActivity);
		parseArguments(arguments);
		requestCode = rCode;
		this.viewOnly = viewOnly;
	}

	/**
	 * Does nothing unless in guide mode. It looks up ArrowBuy, so it must run after
	 * setContentView. It stretches the shake animation to a 10-second cycle, repeats it forever
	 * and makes the hidden arrow visible.
	 */
	private void startArrowAnimation() {
		if (viewOnly) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.shake_right_left);
			anim.setDuration(10000);
			anim.setRepeatCount(Animation.INFINITE);

			ImageView iv = (ImageView) findViewById(R.id.ArrowBuy);
			iv.setVisibility(View.VISIBLE);
			iv.setAlpha(GameConstants.arrowAlpha);

			iv.startAnimation(anim);
		}
	}

	/**
	 * Get the values from arguments
	 */
	private void parseArguments(HashMap<String, String> arguments) {
		// Every key is optional, but all parsing shares one try block. If itemId is "abc", the
		// NumberFormatException skips typeId, builtOn, page and every later key, leaving them
		// null, 0 or false. Boolean.parseBoolean gives false for anything other than "true" in any
		// letter case.
		try {
			if (arguments != null) {
				if (arguments.containsKey("itemName"))
					itemName = arguments.get("itemName");
				if (arguments.containsKey("itemId"))
					itemId = Long.parseLong(arguments.get("itemId"));
				if (arguments.containsKey("typeId"))
					typeId = Integer.parseInt(arguments.get("typeId"));
				if (arguments.containsKey("builtOn"))
					builtOn = arguments.get("builtOn");
				if (arguments.containsKey("upkeep"))
					upkeep = arguments.get("upkeep");
				if (arguments.containsKey("page"))
					page = arguments.get("page");
				if (arguments.containsKey("reqCount"))
					reqCount = Integer.parseInt(arguments.get("reqCount"));
				if (arguments.containsKey("BuyingAmount"))
					buyingAmount = Double.parseDouble(arguments
							.get("BuyingAmount"));
				if (arguments.containsKey("isActive"))
					active = Boolean.parseBoolean(arguments.get("isActive"));
			}
		} catch (Exception e) {
			// set no value
		}
	}

	/**
	 * First resolves the count, then maps the button to an action code: 1 for buy, 0 for close and
	 * 2 for sell. Finally it reports to the host activity unless closeOnly holds.
	 */
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		int count = 0;
		// If the parent activity is Jobs, then get reqCount
		if (page.equals("jobs")) {
			// countView holds the reqCount text set in onCreate, so a job request returns that
			// fixed count.
			count = Integer.parseInt(countView.getText().toString());

		} else {
			// With no selection, getSelectedItem returns null and toString throws, and a
			// non-numeric entry also throws. Either way the user sees a failure message and the
			// dialog stays open.
			try {
				count = Integer
						.parseInt(((Spinner) findViewById(R.id.spnItemsCount))
								.getSelectedItem().toString());
				int position = ((Spinner) findViewById(R.id.spnItemsCount))
						.getSelectedItemPosition();
				// Stores the chosen spinner position per page, so onCreate can reopen the dialog
				// at the same quantity.
				if (page.equals("weapons"))
					PreferenceStore.saveWeaponCountPosition(context,
							"md_userdata", position);
				else if (page.equals("properties"))
					PreferenceStore.savePropertyCountPosition(context,
							"md_userdata", position);

			} catch (Exception ex) {
				ScreenUtils.showMessage(context,
						context.getString(R.string.msg_action_failure));
				return;
			}
		}
		switch (v.getId()) {
		case R.id.btnBuy:
			// Guide mode logs only the guide events, not the purchase events, but it still returns
			// action 1 with the selected count.
			if (viewOnly) {
				if (page.equals("weapons"))
					ScreenUtils.logEvent(EventNames.EVENT_GUIDE_WEAPON_BUY);
				else if (page.equals("properties")){
					ScreenUtils.logEvent(EventNames.EVENT_GUIDE_PROPERTY_BUY);
				}
			} else {

				// Each real purchase logs twice: a page-specific event with name and count, and a
				// generic purchase event with type and name.
				if (page.equals("weapons")) {
					HashMap<String, String> dataToLog = new HashMap<String, String>();
					dataToLog.put("Name", String.valueOf(itemName));
					dataToLog.put("Count", String.valueOf(count));
					ScreenUtils.logEvent(EventNames.EVENT_WEAPON_BUY, dataToLog);

					// Custom event
					HashMap<String, String> dataToLogCPG = new HashMap<String, String>();
					dataToLogCPG.put(EventNames.PARAM_ITEM_TYPE, "Weapon");
					dataToLogCPG.put(EventNames.PARAM_ITEM_NAME, String.valueOf(itemName));
					ScreenUtils.logEvent(EventNames.EVENT_ITEM_PURCHASE, dataToLogCPG);
				} else if (page.equals("properties")) {
					HashMap<String, String> dataToLog = new HashMap<String, String>();
					dataToLog.put("Name", String.valueOf(itemName));
					dataToLog.put("Count", String.valueOf(count));
					ScreenUtils.logEvent(EventNames.EVENT_PROPERTY_BUY, dataToLog);
					
					// Custom event
					HashMap<String, String> dataToLogCPG = new HashMap<String, String>();
					dataToLogCPG.put(EventNames.PARAM_ITEM_TYPE, "Property");
					dataToLogCPG.put(EventNames.PARAM_ITEM_NAME, String.valueOf(itemName));
					ScreenUtils.logEvent(EventNames.EVENT_ITEM_PURCHASE, dataToLogCPG);
				}
				// Stops and hides the guide arrow so it is not left animating over the buy button.
				findViewById(R.id.ArrowBuy).clearAnimation();
				findViewById(R.id.ArrowBuy).setVisibility(View.GONE);
			}
			resultIntent.putExtra("count", count);
			resultIntent.putExtra("action", 1);
			break;
		case R.id.btnClose:
			resultIntent.putExtra("count", count);
			resultIntent.putExtra("action", 0);
			break;

		case R.id.btnSell:
			if (page.equals("weapons")) {
				HashMap<String, String> dataToLog = new HashMap<String, String>();
				dataToLog.put("Name", String.valueOf(itemName));
				dataToLog.put("Count", String.valueOf(count));
				ScreenUtils.logEvent(EventNames.EVENT_WEAPON_SELL, dataToLog);
			} else if (page.equals("properties")) {
				HashMap<String, String> dataToLog = new HashMap<String, String>();
				dataToLog.put("Name", String.valueOf(itemName));
				dataToLog.put("Count", String.valueOf(count));
				ScreenUtils.logEvent(EventNames.EVENT_PROPERTY_SELL, dataToLog);
			}
			resultIntent.putExtra("count", count);
			resultIntent.putExtra("action", 2);
			break;

		// Purchases from the jobs page are always logged with item type "Weapon".
		case R.id.btnBuyFromJob:
			HashMap<String, String> dataToLogCPG = new HashMap<String, String>();
			dataToLogCPG.put(EventNames.PARAM_ITEM_TYPE, "Weapon");
			dataToLogCPG.put(EventNames.PARAM_ITEM_NAME, String.valueOf(itemName));
			ScreenUtils.logEvent(EventNames.EVENT_ITEM_PURCHASE, dataToLogCPG);

			resultIntent.putExtra("count", count);
			resultIntent.putExtra("action", 1);
			break;
		}
		// context must be an RPGParentActivity or the cast throws. The flag is reset before
		// dismiss, so the next dialog's onCreate sees it clear.
		if (!closeOnly) {
			resultIntent.putExtra("itemId", itemId);
			resultIntent.putExtra("typeId", typeId);
			((RPGParentActivity) context).onDialogResult(requestCode, Activity.RESULT_OK, resultIntent);
			dialogShowing = false;
			dismiss();
		} else {
			// With closeOnly set, Buy and Sell clicks build an Intent that is then discarded, so
			// only Close reaches the host.
			if (v.getId() == R.id.btnClose) {
				resultIntent.putExtra("count", count);
				resultIntent.putExtra("action", 0);
				resultIntent.putExtra("itemId", itemId);
				resultIntent.putExtra("typeId", typeId);
				((RPGParentActivity) context).onDialogResult(requestCode, Activity.RESULT_OK, resultIntent);
				dialogShowing = false;
				dismiss();
			}
		}
	}

	/**
	 * All setup runs in one try block. Any exception, such as a null page, is logged and the
	 * dialog is dismissed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// If the flag is still set, dismiss() is called on this instance, and then the flag is
			// claimed and setup continues.
			if (dialogShowing) {
				dismiss();
			}
			dialogShowing = true;
			setContentView(LayoutProvider.getInstance()
					.getItemDialogLayout());
			if (page.equals("jobs")) {
				((RelativeLayout) findViewById(R.id.LinearLayout01))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.ForJobLayout))
						.setVisibility(View.VISIBLE);
				// The cast truncates. For example, reqCount 3 at 2.5 gives 7.5, shown as "$7".
				int amount = (int) (reqCount * buyingAmount);
				countView = (TextView) findViewById(R.id.txtcount);
				costView = (TextView) findViewById(R.id.txtCost);

				countView.setText(String.valueOf(reqCount));
				costView.setText("$" + amount);
			} else {
				((RelativeLayout) findViewById(R.id.LinearLayout01))
						.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.ForJobLayout))
						.setVisibility(View.GONE);
				// The weapons spinner is filled from GameState.itemCountOptions only when that
				// list is non-empty. Otherwise the spinner keeps whatever the layout supplies.
				if (page.equals("weapons") && GameState.itemCountOptions != null
						&& GameState.itemCountOptions.size() > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
							android.R.layout.simple_spinner_item,
							GameState.itemCountOptions);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					((Spinner) findViewById(R.id.spnItemsCount))
							.setAdapter(adapter);
					// The saved position is range-checked. With 5 options and a stored 7,
					// selection falls back to 0.
					int selectedPosition = PreferenceStore.getWeaponCountPosition(context,
							"md_userdata");
					if (selectedPosition < 0
							|| selectedPosition >= GameState.itemCountOptions.size())
						((Spinner) findViewById(R.id.spnItemsCount))
								.setSelection(0);
					else
						try {
							((Spinner) findViewById(R.id.spnItemsCount))
									.setSelection(selectedPosition);
						} catch (Exception ex) {
							((Spinner) findViewById(R.id.spnItemsCount))
									.setSelection(0);
						}
				} else if (page.equals("properties")) {
					// The property position gets no range check here. Any exception from the
					// lookup or setSelection falls back to 0.
					try {
						int selectedPosition = PreferenceStore.getPropertyCountPosition(context,
								"md_userdata");
						((Spinner) findViewById(R.id.spnItemsCount))
								.setSelection(selectedPosition);
					} catch (Exception ex) {
						((Spinner) findViewById(R.id.spnItemsCount))
								.setSelection(0);
					}
				}

				// In guide mode the quantity stays at the restored selection.
				if (viewOnly) {
					((Spinner) findViewById(R.id.spnItemsCount))
							.setClickable(false);
				}

				// If item is not active, then BUY should be disabled
				if (!active) {
					((ImageView) findViewById(R.id.btnBuy)).setEnabled(false);
					((ImageView) findViewById(R.id.btnBuy)).setAlpha(100);
				}
				// Items of type 11 and 12 cannot be sold
				if (typeId == 11 || typeId == 12 ) {
					((ImageView) findViewById(R.id.btnSell)).setEnabled(false);
					((ImageView) findViewById(R.id.btnSell)).setAlpha(100);
				}

				// Guide arrow for properties and weapons
				if (page.equals("properties") || page.equals("weapons")) {
					startArrowAnimation();
				}
			}
			TextView t = (TextView) findViewById(R.id.txtWeaponName);
			t.setTypeface(Fonts.titleTypeface);
			t.setTextSize(16.67f);
			t.setText(itemName);
			// The icon is handed over through a static field and cleared after use. A later dialog
			// shows no icon unless the caller sets it again.
			Drawable icon = GameConstants.itemDialogIcon;
			((ImageView) findViewById(R.id.imgWeapon))
					.setBackgroundDrawable(icon);
			GameConstants.itemDialogIcon = null;

			t = (TextView) findViewById(R.id.lblBuiltOn);
			t.setTypeface(Fonts.regular);
			t = (TextView) findViewById(R.id.txtBuiltOn);
			t.setTypeface(Fonts.regular);

			// builtOn takes precedence over upkeep, and both reuse the same label and value views.
			// If both are empty, the ExtraInfo row is hidden.
			if (builtOn != null && !builtOn.equals("")) {
				((TextView) findViewById(R.id.lblBuiltOn)).setText(context
						.getString(R.string.txt_built_on) + ":");
				((TextView) findViewById(R.id.txtBuiltOn)).setText(builtOn);
				findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
			} else if (upkeep != null && !upkeep.equals("")) {
				((TextView) findViewById(R.id.lblBuiltOn)).setText(context
						.getString(R.string.txt_upkeep) + ":");
				((TextView) findViewById(R.id.txtBuiltOn)).setText(upkeep);
				findViewById(R.id.ExtraInfo).setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.ExtraInfo).setVisibility(View.GONE);

			// Buy is wired in every mode. The other buttons respond only outside guide mode.
			findViewById(R.id.btnBuy).setOnClickListener(this);

			if (!viewOnly) {
				findViewById(R.id.btnSell).setOnClickListener(this);
				findViewById(R.id.btnClose).setOnClickListener(this);
				findViewById(R.id.btnBuyFromJob).setOnClickListener(this);
			}
		} catch (Exception e) {
			Log.e(context.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: " + e.toString());
			dismiss();
		}

	}

	/**
	 * Back clears the shared flag and dismisses, then still passes the key to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogShowing = false;
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Intentionally empty: the spinner's value is read only when a button is clicked.
	 */
	public void onItemSelected(AdapterView<?> text, View v, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

}
