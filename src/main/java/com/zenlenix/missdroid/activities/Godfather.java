package com.zenlenix.missdroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.geniteam.roleplayinggame.model.PromoItem;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.PromoListView;

import java.util.HashMap;
import java.util.List;

/**
 * The Godfather: the promotion items from the server under their category, and a godfather vote for a
 * friend code, which costs respect points instead of the wait between contest votes. A promotion card's
 * click reaches onClick and goes no further: taking a promotion is not in the project.
 */
public class Godfather extends RPGParentActivity {

	private static final int VOTE = 1;

	final Handler handler = new Handler();

	private List<PromoItem> promoItems = null;
	private String category = "";
	/** The respect points that a godfather vote costs, as the server gave it. */
	private String voteCost = "";
	private String loadError = null;
	private String voteResult = "";

	final Runnable promotionsTask = new Runnable() {
		public void run() {
			showPromotions();
		}
	};

	final Runnable voteTask = new Runnable() {
		public void run() {
			ScreenUtils.showMessage(Godfather.this,
					voteResult.equals("success") ? getString(R.string.msg_godfather_vote_cast) : voteResult);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getGodfatherLayout());
		findViewById(R.id.btnVote).setOnClickListener(this);
		new Thread() {
			public void run() {
				loadPromotions();
				handler.post(promotionsTask);
			}
		}.start();
	}

	final void loadPromotions() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			String response = ServerRequest.post("getPromotions.aspx", params);
			HashMap<String, String> fields = ResponseParser.parseFields(response);
			category = fields.get("category");
			voteCost = fields.get("voteCost");
			promoItems = ResponseParser.parsePromotions(response);
		} catch (Exception e) {
			loadError = getString(R.string.msg_load_godfather_failed);
		}
	}

	final void showPromotions() {
		if (loadError != null) {
			ScreenUtils.showMessage(this, loadError);
			return;
		}
		((ViewGroup) findViewById(R.id.scrollPromotions)).addView(new PromoListView(this, promoItems, category));
		// the vote's cost is known now
		findViewById(R.id.btnVote).setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnVote)
			startActivityForResult(new Intent(this, BeautyContestDialog.class), VOTE);
	}

	/** The friend code dialog's answer: OK (action 1) casts the godfather vote; Cancel (2) sends nothing. */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOTE && resultCode == RESULT_OK && data.getIntExtra("action", 0) == 1) {
			final String friendCode = data.getStringExtra("friendcode");
			new Thread() {
				public void run() {
					castVote(friendCode);
					handler.post(voteTask);
				}
			}.start();
		}
	}

	final void castVote(String friendCode) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			params.put("candidateFriendCode", friendCode);
			params.put("respectPoints", voteCost);
			voteResult = ResponseParser.parseVoteResult(ServerRequest.post("castVote.aspx", params));
		} catch (Exception e) {
			voteResult = getString(R.string.msg_vote_failed);
		}
	}
}
