package com.zenlenix.missdroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.PropertyListView;

import java.util.HashMap;

/**
 * Shows the gang's cash and the properties in a PropertyListView. A tapped property opens ItemDialog, whose
 * answer buys or sells the chosen count.
 */
public class Properties extends RPGParentActivity {

	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getPropertiesLayout());
		request(null, 0, 0);
	}

	/**
	 * On a worker thread posts the page (buyProperty.aspx or sellProperty.aspx; null for none) with the
	 * property and count, then loads getProperties.aspx into GameState.properties; the list is drawn again
	 * on the UI thread, with the server's message when it refused.
	 */
	private void request(final String page, final long propertyId, final int count) {
		new Thread() {
			public void run() {
				String message = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("gangId", "" + GameState.player.getGangId());
					if (page != null) {
						params.put("propertyId", "" + propertyId);
						params.put("count", "" + count);
						HashMap<String, String> answer = ResponseParser.parseFields(ServerRequest.post(page, params));
						if (answer.get("status").equals("success")) {
							GameState.player.setCash(Double.parseDouble(answer.get("cash")));
							GameState.player.setIncome(Double.parseDouble(answer.get("income")));
							GameState.player.setUpkeep(Double.parseDouble(answer.get("upkeep")));
							DisplayUtils.refreshStats();
						} else
							message = answer.get("result");
					}
					GameState.properties = ResponseParser.parseProperties(ServerRequest.post("getProperties.aspx",
							params));
				} catch (ServerException se) {
					message = getString(R.string.msg_load_properties_failed);
				}
				final String shown = message;
				handler.post(new Runnable() {
					public void run() {
						showProperties(shown);
					}
				});
			}
		}.start();
	}

	private void showProperties(String message) {
		((TextView) findViewById(R.id.txtCash)).setText(DisplayUtils.formatAmount(GameState.player.getCash()));
		if (GameState.properties != null) {
			ViewGroup list = (ViewGroup) findViewById(R.id.PropertyList);
			list.removeAllViews();
			list.addView(new PropertyListView(this));
		}
		if (message != null)
			ScreenUtils.showMessage(this, message);
	}

	/** A property card (id 499, the Property in its tag) opens ItemDialog for it. */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() != 499)
			return;
		Property property = (Property) view.getTag();
		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("itemName", property.name());
		arguments.put("itemId", "" + property.id());
		arguments.put("page", "properties");
		arguments.put("isActive", "" + property.isAvailable());
		GameConstants.itemDialogIcon = view.findViewById(R.id.imgproperty).getBackground().getConstantState()
				.newDrawable();
		new ItemDialog(this, null, arguments, 1).show();
	}

	/** ItemDialog's answer: action 1 buys, 2 sells the chosen count. */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		int action = data == null ? 0 : data.getIntExtra("action", 0);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && action != 0)
			request(action == 1 ? "buyProperty.aspx" : "sellProperty.aspx", data.getLongExtra("itemId", 0),
					data.getIntExtra("count", 0));
	}
}
