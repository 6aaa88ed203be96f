package com.zenlenix.missdroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.LeaderEntry;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.GangMemberAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * The members of the player's army, with the buttons that the player's rank allows. Those buttons
 * reach onClick, which this part of the game leaves alone.
 */
public class Recruit extends RPGParentActivity {

	final Handler handler = new Handler();

	/** Filled by loadMembers: the members, or the reason they could not be loaded. */
	private List<LeaderEntry> members;
	private String error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getRecruitLayout());
		new Thread() {
			public void run() {
				loadMembers();
				handler.post(new Runnable() {
					public void run() {
						showMembers();
					}
				});
			}
		}.start();
	}

	final void loadMembers() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			members = ResponseParser.parseGangMembers(ServerRequest.post("getGangMembers.aspx", params));
		} catch (ServerException e) {
			error = e.getMessage();
		}
	}

	final void showMembers() {
		if (error != null)
			ScreenUtils.showMessage(this, error);
		else
			((ListView) findViewById(R.id.listMembers)).setAdapter(new GangMemberAdapter(this,
					R.layout.gangmember_row, members, this, true, false));
	}
}
