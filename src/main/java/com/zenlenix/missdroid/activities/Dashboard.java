/*
 * Sends the user to StartGame and finishes when no player is loaded. Otherwise it registers itself
 * in GameConstants.dashBoardScreen and routes each button. Bank, CreateArmy, the leader board and
 * War start their own activities, while the seven section buttons go through
 * ScreenUtils.openSection with a Sections code. onResume redraws the gang's name, level and cash
 * from GameState.player each time the screen comes back to the front.
 */
package com.zenlenix.missdroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.GameState;
import com.geniteam.roleplayinggame.utils.Sections;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;

/**
 * The game's home screen: the player's gang, and a button for each screen and section.
 */
public class Dashboard extends RPGParentActivity {

	/**
	 * Every id here gets this activity as its click listener and must exist in the dashboard
	 * layout. An id added here also needs a case in onClick, or its click does nothing.
	 */
	private static final int[] buttons = { R.id.btnBank, R.id.btnCreateArmy, R.id.btnLeaderBoard,
			R.id.btnJobs, R.id.btnWeapons, R.id.btnProperties, R.id.btnFight, R.id.btnRecruit,
			R.id.btnHitlist, R.id.btnGodfather, R.id.btnWar };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing here can be drawn without a loaded player, so the screen hands over to
		// StartGame. The return skips setting the layout and registering in GameConstants.
		if (GameState.player == null) {
			startActivity(new Intent(this, StartGame.class));
			finish();
			return;
		}
		setContentView(LayoutProvider.getInstance().getDashboardLayout());
		// Other code reaches the live Dashboard through this field; onDestroy clears it again.
		GameConstants.dashBoardScreen = this;
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		// the tutorial starts at the Jobs section: its alert opens once, with the Dashboard
		if (GameConstants.isTutorialRunning && savedInstanceState == null)
			startActivity(new Intent(this, CustomAlertDialog.class).putExtra("title", getString(R.string.txt_jobs_h))
					.putExtra("msg", getString(R.string.msg_tutorial_jobs)));
	}

	/** Shows the gang's name, level and cash. */
	public void refreshView() {
		((TextView) findViewById(R.id.txtGangName)).setText(GameState.player.getName());
		((TextView) findViewById(R.id.txtLevel)).setText("" + GameState.player.getLevel());
		((TextView) findViewById(R.id.txtCash)).setText(DisplayUtils.formatAmount(GameState.player.getCash()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBank:
			startActivity(new Intent(this, Bank.class));
			break;
		case R.id.btnCreateArmy:
			startActivity(new Intent(this, CreateArmy.class));
			break;
		case R.id.btnLeaderBoard:
			startActivity(new Intent(this, MissWorldLeaderBoard.class));
			break;
		case R.id.btnJobs:
			ScreenUtils.openSection(Sections.jobs);
			break;
		case R.id.btnWeapons:
			ScreenUtils.openSection(Sections.weapons);
			break;
		case R.id.btnProperties:
			ScreenUtils.openSection(Sections.properties);
			break;
		case R.id.btnFight:
			ScreenUtils.openSection(Sections.fight);
			break;
		case R.id.btnRecruit:
			ScreenUtils.openSection(Sections.recruit);
			break;
		case R.id.btnHitlist:
			ScreenUtils.openSection(Sections.hitlist);
			break;
		case R.id.btnGodfather:
			ScreenUtils.openSection(Sections.godfather);
			break;
		case R.id.btnWar:
			startActivity(new Intent(this, WarActivity.class));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// GameState.player is shared static state and refreshView reads it without a check, so a
		// null player skips the redraw.
		if (GameState.player != null)
			refreshView();
	}

	@Override
	public void onDestroy() {
		// Clears the field only when it still points here. Destroying an older Dashboard, or one
		// that finished early in onCreate, then leaves a newer one registered.
		if (GameConstants.dashBoardScreen == this)
			GameConstants.dashBoardScreen = null;
		super.onDestroy();
	}
}
