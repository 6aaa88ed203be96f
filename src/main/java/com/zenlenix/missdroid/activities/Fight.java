package com.zenlenix.missdroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.IdList;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;

import java.util.HashMap;
import java.util.List;

/**
 * The fight list: a row per rival gang with a button for each action that FightActions takes on it. The
 * hospitalized and dead lists that FightActions hands back go with the next action.
 */
public class Fight extends RPGParentActivity {

	final Handler handler = new Handler();
	/** The rival gangs, each entry's fields; null when the list could not be loaded. */
	private List<HashMap<String, String>> rivals;
	private IdList hospitalizedList, deadList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getFightLayout());
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("gangId", "" + GameState.player.getGangId());
					rivals = ResponseParser.parseFightList(ServerRequest.post("getFightList.aspx", params));
				} catch (ServerException se) {
				}
				handler.post(new Runnable() {
					public void run() {
						showFightList();
					}
				});
			}
		}.start();
	}

	private void showFightList() {
		if (rivals == null) {
			ScreenUtils.showMessage(this, getString(R.string.msg_load_fight_failed));
			return;
		}
		ViewGroup list = (ViewGroup) findViewById(R.id.FightList);
		for (HashMap<String, String> rival : rivals) {
			View row = getLayoutInflater().inflate(R.layout.fight_row, list, false);
			((TextView) row.findViewById(R.id.txtGangName)).setText(rival.get("name"));
			((TextView) row.findViewById(R.id.txtGangLevel)).setText("Level " + rival.get("level"));
			// Fight back is for the gangs whose last attack was on the player.
			if ("True".equalsIgnoreCase(rival.get("attackedYou")))
				row.findViewById(R.id.btnFightBack).setVisibility(View.VISIBLE);
			for (int id : new int[] { R.id.btnPunch, R.id.btnFight, R.id.btnFightBack, R.id.btnSuicide,
					R.id.btnHitlist }) {
				row.findViewById(id).setTag(rival);
				row.findViewById(id).setOnClickListener(this);
			}
			list.addView(row);
		}
	}

	/** Starts FightActions on the row's gang: 1 add to hitlist, 2 punch, 3 fight, 4 fight back, 5 suicide attack. */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		@SuppressWarnings("unchecked")
		HashMap<String, String> rival = (HashMap<String, String>) view.getTag();
		byte action = 1;
		switch (view.getId()) {
		case R.id.btnPunch:
			action = 2;
			break;
		case R.id.btnFight:
			action = 3;
			break;
		case R.id.btnFightBack:
			action = 4;
			break;
		case R.id.btnSuicide:
			action = 5;
			break;
		}
		Intent intent = new Intent(this, FightActions.class);
		intent.putExtra("targetName", rival.get("name"));
		intent.putExtra("targetId", Long.parseLong(rival.get("gangId")));
		intent.putExtra("action", action);
		intent.putExtra("bountyAmount", Double.parseDouble(rival.get("bounty")));
		intent.putExtra("fightFrom", getString(R.string.txt_fight_h));
		intent.putExtra("page", "fight");
		intent.putExtra("hospitalizedList", hospitalizedList);
		intent.putExtra("deadList", deadList);
		startActivityForResult(intent, 1);
	}

	/** Keeps the hospitalized and dead lists that FightActions hands back. */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.hasExtra("deadList")) {
			hospitalizedList = (IdList) data.getSerializableExtra("hospitalizedList");
			deadList = (IdList) data.getSerializableExtra("deadList");
		}
	}
}
