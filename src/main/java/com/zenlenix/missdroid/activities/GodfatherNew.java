/*
 * Loads the gang's offers on a worker thread and shows them on the UI thread. loadOffers fills
 * either offers or loadError. Then offersTask, posted to handler, calls showOffers, which shows
 * the failure message or adds an OfferListView.
 */
package com.zenlenix.missdroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.geniteam.roleplayinggame.model.Offer;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.OfferListView;

import java.util.HashMap;
import java.util.List;

/**
 * The Godfather's offers from the server. An offer's button reaches onClick and goes no further: taking an
 * offer is not in the project.
 */
public class GodfatherNew extends RPGParentActivity {

	/**
	 * Created with the activity on the UI thread, so the loader's post runs showOffers there.
	 */
	final Handler handler = new Handler();

	private List<Offer> offers = null;
	private String loadError = null;

	final Runnable offersTask = new Runnable() {
		public void run() {
			showOffers();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getGodfatherNewLayout());
		new Thread() {
			public void run() {
				loadOffers();
				handler.post(offersTask);
			}
		}.start();
	}

	/**
	 * Any exception, not only a ServerException, ends as the one load failure message, and offers
	 * then stays null.
	 */
	final void loadOffers() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			offers = ResponseParser.parseOffers(ServerRequest.post("getOffers.aspx", params));
		} catch (Exception e) {
			loadError = getString(R.string.msg_load_godfather_failed);
		}
	}

	/**
	 * loadError is checked first, so an OfferListView is built only after a load that threw
	 * nothing.
	 */
	final void showOffers() {
		if (loadError != null)
			ScreenUtils.showMessage(this, loadError);
		else
			((ViewGroup) findViewById(R.id.scrollOffers)).addView(new OfferListView(this, offers));
	}
}
