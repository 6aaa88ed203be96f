package com.zenlenix.missdroid.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.GangGroup;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;
import com.zenlenix.missdroid.ui.widgets.GangGroupAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * The gang groups (armies) that a war is fought among. Their visit buttons reach onClick, which this
 * part of the game leaves alone.
 */
public class WarActivity extends RPGParentActivity {

	final Handler handler = new Handler();

	/** Filled by loadGangGroups: the groups, or the reason they could not be loaded. */
	private List<GangGroup> groups;
	private String error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutProvider.getInstance().getGangGroupWarLayout());
		new Thread() {
			public void run() {
				loadGangGroups();
				handler.post(new Runnable() {
					public void run() {
						showGangGroups();
					}
				});
			}
		}.start();
	}

	final void loadGangGroups() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			groups = ResponseParser.parseGangGroups(ServerRequest.post("getGangGroups.aspx", params));
		} catch (ServerException e) {
			error = e.getMessage();
		}
	}

	final void showGangGroups() {
		if (error != null)
			ScreenUtils.showMessage(this, error);
		else
			((ListView) findViewById(R.id.listGangGroups)).setAdapter(new GangGroupAdapter(this,
					R.layout.ganggroup_row, groups, this));
	}
}
