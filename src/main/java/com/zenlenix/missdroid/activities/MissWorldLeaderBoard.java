/*
 * Runs an Android screen that loads a ten-row leaderboard from the game server, lets the player
 * cast a vote by friend code, and shows the player's cash, vitals, level and timers. onCreate
 * builds the views and, when a player exists, starts the update loop, fills the player panel,
 * wires clicks and starts a LeaderBoardLoader thread behind a progress dialog. fetchLeaderBoard
 * and castVote do the network work and leave their results in leaderEntries, GameState and
 * voteResult. showLeaderBoard and showVoteResult read those fields and update the views, so each
 * network call must finish before its display method runs. Lifecycle callbacks stop the update
 * thread on pause and restart it on resume, or hand over to an error-report screen when a crashed
 * package is recorded.
 */
package com.zenlenix.missdroid.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniteam.roleplayinggame.exceptions.ServerException;
import com.geniteam.roleplayinggame.model.LeaderEntry;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.ui.LayoutProvider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MissWorldLeaderBoard extends RPGParentActivity implements
		View.OnClickListener {
	// Timer Controls
	private TextView cashTimeView;
	/**
	 * With cashTimeView above, these show the four strings from DisplayUtils.getTimeStrings in the
	 * order cash, energy, health, stamina; only showTimers writes them.
	 */
	private TextView energyTimeView;
	private TextView healthTimeView;
	private TextView staminaTimeView;
	/**
	 * Written by showLeaderBoard and showVoteResult, neither of which checks it for null, so
	 * onCreate must look it up before either can run.
	 */
	TextView voteTimeView;
	/**
	 * Assigned only in showPlayerInfo, each time that method runs for a non-null player.
	 */
	private ProgressBar levelProgressBar;
	Button voteButton;

	// Service Flags
	boolean paused = false;
	/**
	 * Set by onStop and by the back key, and read in onRestart to redraw the player panel once
	 * after the screen returns.
	 */
	boolean needsRefresh = false;
	boolean backPressed = false;

	// UI Thread Handlers
	Handler uiHandler = new Handler();
	/**
	 * Null means no update loop is running; startUpdates and stopUpdates use this to avoid
	 * starting a second thread.
	 */
	private Thread workerThread = null;
	/**
	 * Handlers built with no argument are bound to the looper of the thread that constructs the
	 * activity.
	 */
	final Handler mainHandler = new Handler();
	private final Handler timerHandler = new Handler();

	// Other Properties

	private List<LeaderEntry> leaderEntries = null;
	/**
	 * Empty means no result; castVote writes it and showVoteResult reads it and may replace it
	 * with a message.
	 */
	private String voteResult = "";
	/**
	 * Shared by startLoading and startVote; whichever dialog was created last is the one
	 * showLeaderBoard or showVoteResult dismisses.
	 */
	ProgressDialog progressDialog;


	Handler pollHandler = new Handler();

	Calendar calendar = Calendar.getInstance(); // get instance of the Calendar
	boolean initialized = true;
	private Thread loaderThread = null;

	// //**** Runnables - GUI Threads ****
	final Runnable leaderBoardRefresher = new LeaderBoardRefresher(this);
	/**
	 * Each runnable is constructed with this activity.
	 */
	final Runnable timerRefresher = new TimerRefresher(this);
	final Runnable statsRefresher = new StatsRefresher(this);
	final Runnable voteRefresher = new VoteRefresher(this);

	/**
	 * Posts the vote to castVote.aspx with the player's gang id and the candidate code, and blocks
	 * until the server answers, so it must not run on the UI thread.
	 */
	final void castVote(String candidate) {
		String response = "";
		// Cleared first so a result from an earlier vote is never reported for this one.
		voteResult = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", GameState.player.getGangId() + "");
			params.put("candidateFriendCode", candidate);
			// The vote is always sent with zero respect points.
			params.put("respectPoints", "0");
			response = ServerRequest.post(
					"castVote.aspx", params);
		} catch (ServerException e) {
		}

		// If the request or the parse throws, voteResult stays "", and showVoteResult reports the
		// failure.
		if (!response.equals("")) {
			try {
				voteResult = ResponseParser.parseVoteResult(response);
			} catch (ServerException e) {
			}
		}
	}

	
	/**
	 * Returns true only when the code passes every check; otherwise shows the first failing rule's
	 * message in a dialog and returns false.
	 */
	private boolean validateFriendCode(String code) {
		String error = "";

		// Checks run in order and the first match wins. A blank or all-space code gets the
		// enter-friend-code message; any of < > & " ' gets "Invalid friend code". Length is tested
		// on the untrimmed text, so " 1234567" (8 characters) is rejected while "1234567" passes.
		if (code.trim().equals(""))
			error = getString(R.string.msg_enter_friendcode);
		else if (code.contains("<"))
			error = "Invalid friend code";
		else if (code.contains(">"))
			error = "Invalid friend code";
		else if (code.contains("&"))
			error = "Invalid friend code";
		else if (code.contains("\""))
			error = "Invalid friend code";
		else if (code.contains("'"))
			error = "Invalid friend code";
		else if (code.length() > 7)
			error = "Invalid friend code";

		if (!error.equals("")) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(error)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
			return false;
		} else
			return true;
	}

	/**
	 * Opens the error-report screen for the given package and closes this one.
	 */
	private void reportError(String packageName) {
		Intent report = new Intent(this, ReportErr.class);
		report.putExtra("packageName", packageName);
		startActivity(report);
		finish();
	}

	/**
	 * Opens the start screen and closes both this activity and the dashboard screen held in
	 * GameConstants. Any exception from the dashboard call, such as a null field, is ignored.
	 */
	private void returnToStart() {
		Intent start = new Intent(this, StartGame.class);
		startActivity(start);
		finish();
		try {
			GameConstants.dashBoardScreen.finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Fills the vote totals and up to ten leaderboard rows from leaderEntries, then refreshes the
	 * player stats.
	 */
	final void showLeaderBoard() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		((TextView) findViewById(R.id.TextView02))
				.setText(GameState.totalVotes + "");
		// A negative stored wait is the minutes still to wait: -25 shows "25 min left for next
		// vote". Zero or positive shows 0.
		if (GameState.voteWaitTime < 0) {
			voteTimeView.setText(GameState.voteWaitTime * -1
					+ " min left for next vote");
		} else {
			voteTimeView.setText("0 min left for next vote");
		}

		
			// A null list means no board has been parsed yet, for example when the fetch failed on
			// the first load.
			if (leaderEntries==null)
			{
				Toast.makeText(
						getApplicationContext(),
						"Result will be announced on 5th November",
						Toast.LENGTH_SHORT)
						.show();
				
			}
			else
			{
			if (leaderEntries.size()>0)
			{
				// A first entry named "NULL" means there are no results yet; the rows below skip
				// every entry with that name.
				if (leaderEntries.get(0).getName().trim().equals("NULL"))
				{
					Toast.makeText(
							getApplicationContext(),
							"Result will be announced on 5th November",
							Toast.LENGTH_SHORT)
							.show();
					
				}
			}

			// Row i is filled only when the list has an entry at index i whose name is not "NULL".
			// Rows without such an entry keep their layout text, and entries past the tenth are
			// ignored.
			if (leaderEntries.size() > 0 ) {
				if (!leaderEntries.get(0).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName01))
							.setText(leaderEntries.get(0).getName()+ "");
					((TextView) findViewById(R.id.txtStats01))
							.setText(leaderEntries.get(0).getLevel()+ "");
				}
				
			}

			if (leaderEntries.size() > 1) {
				
				if (!leaderEntries.get(1).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName02))
							.setText(leaderEntries.get(1).getName()
									+ "");
					((TextView) findViewById(R.id.txtStats02))
							.setText(leaderEntries.get(1).getLevel()
									+ "");
				
				}

			}

			if (leaderEntries.size() > 2) {
				
				if (!leaderEntries.get(2).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName03))
							.setText(leaderEntries.get(2).getName()+ "");
					((TextView) findViewById(R.id.txtStats03))
							.setText(leaderEntries.get(2).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 3 ) {
				
				if (!leaderEntries.get(3).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName04))
							.setText(leaderEntries.get(3).getName()+ "");
					((TextView) findViewById(R.id.txtStats04))
							.setText(leaderEntries.get(3).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 4 ) {
				
				if (!leaderEntries.get(4).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName05))
							.setText(leaderEntries.get(4).getName()+ "");
					((TextView) findViewById(R.id.txtStats05))
							.setText(leaderEntries.get(4).getLevel()+ "");
				}
			
			}

			if (leaderEntries.size() > 5 ) {
				
				if (!leaderEntries.get(5).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName06))
							.setText(leaderEntries.get(5).getName()+ "");
					((TextView) findViewById(R.id.txtStats06))
							.setText(leaderEntries.get(5).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 6 ) {
				
				if (!leaderEntries.get(6).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName07))
							.setText(leaderEntries.get(6).getName()+ "");
					((TextView) findViewById(R.id.txtStats07))
							.setText(leaderEntries.get(6).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 7 ) {
				

				if (!leaderEntries.get(7).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName08))
							.setText(leaderEntries.get(7).getName()+ "");
					((TextView) findViewById(R.id.txtStats08))
							.setText(leaderEntries.get(7).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 8) {
				
				if (!leaderEntries.get(8).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName09))
							.setText(leaderEntries.get(8).getName()+ "");
					((TextView) findViewById(R.id.txtStats09))
							.setText(leaderEntries.get(8).getLevel()+ "");
				}
				

			}

			if (leaderEntries.size() > 9 ) {
				
				if (!leaderEntries.get(9).getName().trim().equals("NULL"))
				{
					((TextView) findViewById(R.id.txtPlayerName10))
							.setText(leaderEntries.get(9).getName()+ "");
					((TextView) findViewById(R.id.txtStats10))
							.setText(leaderEntries.get(9).getLevel()+ "");
				}
				

			}
			}
		
		

		// Runs whether or not any rows were filled.
		showPlayerStats();
	}

	/**
	 * Updates only cash and current energy, health and stamina; the maximum values and level are
	 * left as showPlayerInfo set them.
	 */
	private void showPlayerStats() {
		String cash = DisplayUtils.formatAmount(GameState.player.getCash());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(GameState.player.getEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(GameState.player.getHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(GameState.player.getStamina() + "");
	}

	/**
	 * The dialog stays up until showLeaderBoard dismisses it.
	 */
	private void startLoading() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// start a thread to get the game information from server
		new LeaderBoardLoader(this).start();
	}

	// ============== NETWORK CALLS ===============
	final void fetchLeaderBoard() {
		// get the leader board information from the server
		GameState.totalVotes = 0;
		// With both reset to 0, showLeaderBoard shows 0 votes and "0 min left" unless something
		// sets them again before it runs.
		GameState.voteWaitTime = 0;

		String response = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The limit of 10 matches the ten rows showLeaderBoard can fill.
			params.put("GangLimitSize", "10");
			params.put("GangID", GameState.player.getGangId() + "");
			params.put("FriendCode", GameState.player.getFriendCode() + "");
			params.put("LeaderType", "beautyContestant");
			response = ServerRequest.post(
					"specialLeaderBoard.aspx", params);
		}

		catch (Exception ex) {
			// Any failure, including a null player, only prints the message; response then stays
			// empty and parsing is skipped.
			System.out.print(ex.getMessage());
		}

		// An empty reply or one carrying an <Exception> element leaves leaderEntries unchanged, so
		// an earlier board stays or the list stays null.
		if (!response.equals("") && !response.contains("<Exception>"))
			try {
				leaderEntries = ResponseParser.parseLeaderBoard(response);
			} catch (ServerException e) {
				e.printStackTrace();
			}
	}

	// ============== IO FUNCTIONS ===================

	private void showPlayerInfo() {
		// A null player sends the user back to the start screen instead of drawing the panel.
		try {
			if (GameState.player == null)
				returnToStart();

			else {
				String cash = DisplayUtils.formatAmount(GameState.player.getCash());
				((TextView) findViewById(R.id.txtCash)).setText(cash);

				((TextView) findViewById(R.id.txtLevel)).setText("0");

				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(GameState.player.getEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ GameState.player.getMaxEnergy());

				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(GameState.player.getHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ GameState.player.getMaxHealth());

				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(GameState.player.getStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ GameState.player.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize))
						.setText(GameState.player.getGangSize() + "");
		
				((TextView) findViewById(R.id.txtLevel))
						.setText(GameState.player.getLevel() + "");

				// The bar and label use the same values: experience 40 of 100 fills the bar to 40%
				// and shows "(40/100)".
				levelProgressBar = (ProgressBar) findViewById(R.id.levelProgress);
				levelProgressBar.setMax(GameState.player.getMaxExperience());
				levelProgressBar.setProgress(GameState.player.getExperience());

				((TextView) findViewById(R.id.txtExpPoints)).setText("("
						+ GameState.player.getExperience() + "/"
						+ GameState.player.getMaxExperience() + ")");
			}
		} catch (Exception ex) {
			// Any exception while filling the panel is reported to the user as a load failure.
			ScreenUtils.showMessage(this,
					getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Errors are swallowed, so a short array or a missing view leaves the timers as they were.
	 */
	final void showTimers() {
		try {
			String[] timeStrings = DisplayUtils.getTimeStrings();

			cashTimeView.setText(timeStrings[0]);
			energyTimeView.setText(timeStrings[1]);
			healthTimeView.setText(timeStrings[2]);
			staminaTimeView.setText(timeStrings[3]);
		} catch (Exception ex) {

		}
	}

	final void showCurrentStats() {
		try {
			// Vitals are read in the order energy, health, stamina.
			int[] vitals = DisplayUtils.getVitals();

			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(vitals[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(vitals[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(vitals[2] + "");
		} catch (Exception ex) {

		}
	}

	// ============== EVENT HANDLERS ===========

	private void setClickListeners() {
		// Every listed view routes to onClick, which dispatches on the view id.
		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.btnGodFatherVote).setOnClickListener(this);
		findViewById(R.id.btnVote).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	private void applyTypefaces() {
		((TextView) findViewById(R.id.txtCash)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.labelExperience))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(Fonts.bold);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(Fonts.bold);

		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Fonts.bold);

		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.labelLBoard)).setTypeface(Fonts.bold);

		((TextView) findViewById(R.id.labelGang)).setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank01))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank02))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank03))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank04))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank05))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank06))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank07))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.lblRank08))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.lblRank09))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.lblRank10))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.txtPlayerName01))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.txtPlayerName02))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName03))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName04))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName05))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName06))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName07))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName08))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName09))
				.setTypeface(Fonts.regular);
		((TextView) findViewById(R.id.txtPlayerName10))
				.setTypeface(Fonts.regular);

		((TextView) findViewById(R.id.txtStats01)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats02)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats03)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats04)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats05)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats06)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats07)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats08)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats09)).setTypeface(Fonts.bold);
		((TextView) findViewById(R.id.txtStats10)).setTypeface(Fonts.bold);

		// Energy, health and stamina boxes each get a quarter of the screen width at a fixed 38 dp
		// height.
		findViewById(R.id.EnergyBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4,
						ScreenUtils.dpToPx(38, this)));

		findViewById(R.id.HealthBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4,
						ScreenUtils.dpToPx(38, this)));

		findViewById(R.id.StaminaBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width / 4,
						ScreenUtils.dpToPx(38, this)));

		// The gang box takes the remainder, so integer division loses no pixels: for a width of
		// 481, three boxes of 120 use 360 and the gang box gets 121.
		findViewById(R.id.GangBox).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenDimensions.width
						- (ScreenDimensions.width / 4 * 3),
						ScreenUtils.dpToPx(38, this)));

	}

	/**
	 * Reads the code typed into the friend-code field.
	 */
	private void startVote() {
		// validate details
		String code = ((TextView) findViewById(R.id.editFriendCode))
				.getText().toString();

		// Nothing is sent and no dialog opens when validation fails; validateFriendCode has
		// already shown the reason.
		if (validateFriendCode(code)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Casting Vote...");
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			// VoteCaster runs on its own thread with the entered code.
			new VoteCaster(this, code).start();
		}
	}

	/**
	 * Dismisses the current progress dialog and reports the vote outcome in a dialog.
	 */
	final void showVoteResult() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Only the exact string "success" counts as a cast vote.
		if (!voteResult.equals("success")) {
			// An empty result, from a failed request or parse, is replaced by a generic failure
			// message.
			if (voteResult.equals(""))
				voteResult = "Vote casting is unsucessful";
			// A result starting with a digit from 1 to 5 is also copied into the vote timer line;
			// every failure result is still shown in the dialog.
			if (voteResult.startsWith("1") || voteResult.startsWith("2")
					|| voteResult.startsWith("3") || voteResult.startsWith("4")
					|| voteResult.startsWith("5")) {
				voteTimeView.setText(voteResult);
			}

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(voteResult)
					.setPositiveButton(getString(R.string.txt_ok), null).show();
		} else {
			// After a successful vote the timer line is set to a fixed 60-minute wait.
			voteTimeView.setText(" 60 min left for next vote");
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage("Vote has been casted sucessfully")
					.setPositiveButton(getString(R.string.txt_ok), null).show();

		}

	}

	public void startUpdates() {
		// A second call while a loop is running does nothing.
		if (workerThread == null) {
			workerThread = new Thread(new UpdateLoop(this));
			workerThread.start();
		}
	}

	public void stopUpdates() {
		if (workerThread != null) {
			// interrupt only requests a stop; the loop ends only if UpdateLoop responds to
			// interruption. Clearing the field lets startUpdates create a new thread later.
			workerThread.interrupt();
			workerThread = null;
		}
	}

	// **** LISTENERS *****

	@Override
	public void onClick(View sender) {
		// Most targets open another screen and finish this one; btnVote stays here, and btnBack
		// only finishes.
		Intent intent;
		switch (sender.getId()) {

		case R.id.txtCash:
			intent = new Intent(this, Bank.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btnBack:
			finish();
			break;


		// Passes the player as the "gang" extra and closes this screen right after starting the
		// dialog.
		case R.id.ExperienceBox:
			intent = new Intent(this, GangInfoDialog.class);
			intent.putExtra("gang", GameState.player);
			startActivityForResult(intent, 1901);
			finish();
			break;

		// Energy, stamina and the vote-related Godfather button all open the same Godfather
		// screen.
		case R.id.EnergyBox:
			intent = new Intent(this, Godfather.class);
			startActivity(intent);
			finish();
			break;

		case R.id.HealthBox:
			intent = new Intent(this, Doctor.class);
			startActivity(intent);
			finish();
			break;

		case R.id.StaminaBox:
			intent = new Intent(this, Godfather.class);
			startActivity(intent);
			finish();
			break;

		case R.id.GangBox:
			intent = new Intent(this, Recruit.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btnVote:
			startVote();
			break;

		case R.id.btnGodFatherVote:
			intent = new Intent(this, Godfather.class);
			startActivity(intent);
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in setup is logged and shown as a leaderboard load failure rather than
		// crashing the activity.
		try {
			super.onCreate(savedInstanceState);

			setContentView(LayoutProvider.getInstance()
					.getLeaderBoardLayout());

			// If the screen layout cannot be applied the activity is finished, but the rest of
			// onCreate still runs.
			try {
				((RelativeLayout) findViewById(R.id.BG_Screen_LBoard))
						.setLayoutParams(ScreenUtils
								.getScreenLayoutParams(this));
			} catch (Exception ex) {
				finish();
			}

			// ******* I N I T I A L I Z E *************
			applyTypefaces();

			// These views are looked up once here and reused by the timer and vote methods.
			cashTimeView = (TextView) findViewById(R.id.txtCashTime);
			energyTimeView = (TextView) findViewById(R.id.txtEnergyTime);
			healthTimeView = (TextView) findViewById(R.id.txtHealthTime);
			staminaTimeView = (TextView) findViewById(R.id.txtStaminaTime);
			voteTimeView = (TextView) findViewById(R.id.txtVoteTime);
			voteButton = (Button) findViewById(R.id.btnVote);


			// Setup continues only with a loaded player; the order starts updates, draws the
			// panel, wires clicks, and then begins the server load.
			if (GameState.player == null) {
				returnToStart();
			} else {
				// start the world update loop as thread and associate
				// this activity with it
				startUpdates();
				showPlayerInfo();

				setClickListeners();
				startLoading();
			}
		}

		catch (Exception e) {

			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN LeaderBoard: " + e.toString());
			ScreenUtils.showMessage(this, getString(R.string.msg_load_lb_failed));
		}
	}

	@Override
	public void onDestroy() {
		// Views are released before super.onDestroy, while the view tree can still be found.
		ScreenUtils.releaseViews(findViewById(R.id.Root_LBoard));
		// Only requests a collection; the VM may ignore it.
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
		// Back marks the screen for refresh and finishes it; the event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			needsRefresh = true;
			backPressed = true;
			finish();
		}

		return super.onKeyDown(keyCode, key);
	}

	@Override
	public void onPause() {
		// Stops the update thread and marks the pause so onResume knows to restart it.
		stopUpdates();

		paused = true;
		super.onPause();

	}

	@Override
	public void onRestart() {
		// Redraws the player panel once after a stop or back press, then clears the flag.
		if (needsRefresh) {
			showPlayerInfo();
			needsRefresh = false;
		}
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Skipped on the first resume after onCreate, because paused is still false and onCreate
		// has already started updates.
		if (paused) {
			String packageName = ScreenUtils.getCrashedPackageName(this);
			// If a crash was recorded for a package, control moves to the error-report
			// screen and this activity finishes instead of resuming updates.
			if (packageName != null && !packageName.equals("")) {
				reportError(packageName);
				needsRefresh = false;
			} else {
				startUpdates();
				showPlayerInfo();
			}
			paused = false;

		}

		super.onResume();
	}

	@Override
	public void onStop() {
		// Ensures the next onRestart redraws the player panel.
		needsRefresh = true;
		super.onStop();
	}

}
