/*
 * Tests the leaderboard screen: the vote total, the time left until the next vote, the top
 * contestants, and casting a vote by friend code. login() gives each test a logged-in player and
 * that player's server record, whose last-vote time the tests set or check. open() builds the
 * screen and waits for the vote total to load; vote() types a code, presses Vote, and returns the
 * message of the first alert that is not a progress dialog. The controller is paused after each
 * test.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.GameServer.Gang;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest extends ServerTestBase {

	/**
	 * Set by open(); close() pauses it after each test that opened the screen.
	 */
	private ActivityController<MissWorldLeaderBoard> controller;
	private MissWorldLeaderBoard screen;
	private Gang me;

	@Before
	public void login() throws Exception {
		// GameState.player is static, so every test logs in again before it opens the screen.
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("imeiNumber", "me");
		GameState.player = ResponseParser.parsePlayer(ServerRequest.post("login.aspx", m));
		me = server.gang(GameState.player.getGangId());
	}

	@After
	public void close() {
		if (controller != null)
			controller.pause();
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(MissWorldLeaderBoard.class).setup();
		screen = controller.get();
		// The vote total stays empty until the server answers, so an empty text means the board
		// has not loaded yet.
		waitFor(() -> !text(R.id.TextView02).isEmpty());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Votes for the code and returns the message shown; the dialog is closed. */
	private String vote(String code) throws Exception {
		((EditText) screen.findViewById(R.id.editFriendCode)).setText(code);
		screen.findViewById(R.id.btnVote).performClick();
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The progress dialog shown while the vote is sent is skipped; only the alert that
			// follows carries the answer.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.dismiss();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void openingShowsVotesWaitAndTopContestants() throws Exception {
		Gang alice = server.addGang("a"), bella = server.addGang("b");
		alice.name = "Alice";
		alice.level = 7;
		alice.votes = 2;
		bella.name = "Bella";
		bella.level = 3;
		bella.votes = 5;
		server.addGang("c");
		// The last vote was 14.5 minutes ago, and 60 - 14.5 = 45.5 is shown as 45 minutes.
		me.lastVote = System.currentTimeMillis() - 14 * 60000 - 30000;
		open();
		// The total counts all votes on the board: 2 + 5 = 7.
		assertEquals("7", text(R.id.TextView02));
		assertEquals("45 min left for next vote", text(R.id.txtVoteTime));
		// Contestants are ordered by votes, 5 before 2, and each row's stats show the gang's
		// level; the third row stays empty.
		assertEquals("Bella", text(R.id.txtPlayerName01));
		assertEquals("3", text(R.id.txtStats01));
		assertEquals("Alice", text(R.id.txtPlayerName02));
		assertEquals("7", text(R.id.txtStats02));
		assertEquals("", text(R.id.txtPlayerName03));
		// A board with contestants shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voteSucceedsThenWaitsAnHour() throws Exception {
		Gang alice = server.addGang("a");
		open();
		assertEquals("Vote has been casted sucessfully", vote(alice.friendCode));
		// Right after a vote the text carries a leading space that the loaded board does not show.
		assertEquals(" 60 min left for next vote", text(R.id.txtVoteTime));
		assertEquals(1, alice.votes);
		ServerRequest.baseUrl = "http://127.0.0.1:1/"; // a failed vote is not the last one's success
		assertEquals("Vote casting is unsucessful", vote(alice.friendCode));
		ServerRequest.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		// A vote within the hour is refused with the minutes left as its message, and the count
		// stays at 1.
		assertEquals("59 min left for next vote", vote(alice.friendCode));
		assertEquals("59 min left for next vote", text(R.id.txtVoteTime));
		assertEquals(1, alice.votes);
	}

	@Test
	public void badCodesAreRefused() throws Exception {
		open();
		assertEquals("No gang has the friend code ZZ99", vote("ZZ99"));
		assertEquals(screen.getString(R.string.msg_enter_friendcode), vote("  "));
		// Codes containing markup or quote characters, or of the wrong form, are refused as
		// invalid.
		for (String code : new String[] { "a<b", "a>b", "a&b", "a\"b", "a'b", "FC000123" })
			assertEquals(code, "Invalid friend code", vote(code));
		// No refused vote sets the player's last-vote time.
		assertEquals(0, me.lastVote);
	}

	@Test
	public void boardWithoutContestantsAnnouncesTheResultDate() throws Exception {
		open();
		// With no contestants the screen shows the result date as a toast, and the totals read 0.
		assertEquals("Result will be announced on 5th November", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(R.id.TextView02));
		assertEquals("0 min left for next vote", text(R.id.txtVoteTime));
		assertEquals("", text(R.id.txtPlayerName01));
	}

	@Test
	public void dashboardOpensBothScreensAndGodfatherVoteOpensGodfather() throws Exception {
		// The dashboard's buttons are checked only for the screens they start; those screens are
		// not built from these intents.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.btnCreateArmy).performClick();
		assertEquals(CreateArmy.class.getName(), next(dashboard));
		dashboard.findViewById(R.id.btnLeaderBoard).performClick();
		assertEquals(MissWorldLeaderBoard.class.getName(), next(dashboard));
		open();
		screen.findViewById(R.id.btnGodFatherVote).performClick();
		assertEquals(Godfather.class.getName(), next(screen));
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
