/*
 * Drives the FightActions screen in Robolectric against the game server from ServerTestBase, one
 * action per test, and checks both the player in GameState and the gang records the server holds.
 * Each test starts from login(), which logs in a fresh player and adds a rival gang. The start
 * helper builds the intent the way the fight list does: an action byte from 1 to 5, the target, a
 * bounty, and the hospitalized and dead id lists. Results appear only after the screen has
 * started, so the tests poll with waitFor for the dialog, alert or finish they expect before
 * asserting.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.IdList;
import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.ui.dialogs.RefillDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FightActionsTest extends ServerTestBase {

	/**
	 * Server-side records of the player's gang and the target; tests set fields such as health
	 * directly to shape the server's next answer before calling start.
	 */
	private GameServer.Gang me, rival;
	/**
	 * Kept across start calls in one test so each call can tear down the screen the previous call
	 * opened.
	 */
	private ActivityController<FightActions> controller;

	@Before
	public void login() throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("imeiNumber", "me");
		// The parsed player goes into the static GameState.player, which FightActions reads for
		// the player's gang, cash and experience.
		GameState.player = ResponseParser.parsePlayer(ServerRequest.post("login.aspx", m));
		// GameState is static and lives across tests, so the pending-stats counter is reset here
		// along with the player.
		GameState.pendingStats.setCounter(0);
		me = server.gang(GameState.player.getGangId());
		rival = server.addGang("rival");
	}

	/** Starts the screen as the fight list does, the rival in the list named; the last one is destroyed first. */
	private FightActions start(int action, String listOfRival) {
		// A second FightActions opened while one is still live finishes without sending anything
		// (see aSecondScreenWhileOneIsOpenFinishesAndSendsNothing), so the old screen must be
		// destroyed before a repeat start.
		if (controller != null)
			controller.pause().stop().destroy();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FightActions.class).putExtra("targetName", "Rival")
				.putExtra("action", (byte) action).putExtra("targetId", rival.id).putExtra("bountyAmount", 1000.0);
		// Only the hitlist action (1) is given a page extra.
		if (action == 1)
			i.putExtra("page", "news");
		// Both lists are always sent and only the named one holds the rival: start(2, "deadList")
		// sends deadList [rival.id] and hospitalizedList [].
		for (String list : new String[] { "hospitalizedList", "deadList" }) {
			IdList ids = new IdList();
			ids.setIds(new ArrayList<Long>(list.equals(listOfRival) ? Arrays.asList(rival.id) : Arrays.<Long>asList()));
			i.putExtra(list, ids);
		}
		// setup() runs create, start and resume, so the screen's request is already under way when
		// this returns.
		controller = Robolectric.buildActivity(FightActions.class, i).setup();
		return controller.get();
	}

	private FightActions start(int action) {
		return start(action, null);
	}

	private static AlertDialog waitForAlert(final String message) throws Exception {
		// String.valueOf turns a missing message into the text "null", which no expected message
		// equals, so the poll keeps waiting instead of failing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String str(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	@Test
	public void addToHitlistAsksThenPaysTheBounty() throws Exception {
		FightActions a = start(1);
		// The positive button backs out here: the screen finishes and the 2000 starting cash stays
		// on the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals(2000, me.cash, 0);

		start(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.msg_add_to_hitlist, "Rival", "$1,000"), shadowOf(ask).getMessage());
		// The negative button is the one that pays: 2000 - 1000 leaves 1000 both locally and on
		// the server, and the rival's bounty becomes 1000.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForAlert(str(R.string.msg_added_to_hitlist, "Rival"));
		assertEquals(1000, GameState.player.getCash(), 0);
		assertEquals(1000, me.cash, 0);
		assertEquals(1000, rival.bounty, 0);
	}

	@Test
	public void punchShowsTheMessageOfTheTargetStatus() throws Exception {
		start(2, "hospitalizedList"); // a hospitalized target can be punched
		waitForAlert(str(R.string.msg_punched, "Rival"));
		// The rival starts at 100 health, so one punch takes off 7.
		assertEquals(93, rival.health);

		// At 15 health the punch lands the rival in hospital; at 5 health it kills them.
		rival.health = 15;
		start(2);
		waitForAlert(str(R.string.msg_punched_and_hospitalized, "Rival"));

		rival.health = 5;
		FightActions a = start(2);
		waitForAlert(str(R.string.msg_punched_and_killed, "Rival")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, GameState.player.getKillCount());
		// A kill is handed back to the fight list through the result intent's deadList.
		IdList dead = (IdList) shadowOf(a).getResultIntent().getSerializableExtra("deadList");
		assertEquals(Arrays.asList(rival.id), dead.getIds());

		start(2, "deadList");
		// A target on the dead list is refused without a request, and the message names the action
		// as "punch".
		waitForAlert(str(R.string.msg_fighter_dead, "punch", "Rival"));
	}

	@Test
	public void aSecondScreenWhileOneIsOpenFinishesAndSendsNothing() throws Exception {
		FightActions first = start(2);
		Dialog shown = waitForAlert(str(R.string.msg_punched, "Rival"));
		// Built from the same intent while the first screen is still open and its alert still
		// showing.
		FightActions second = Robolectric.buildActivity(FightActions.class, first.getIntent()).setup().get();
		assertTrue(second.isFinishing());
		assertSame(shown, ShadowDialog.getLatestDialog()); // no progress dialog: no punch was sent
		// Still 93 from the first punch: the second screen sent no punch of its own.
		assertEquals(93, rival.health);
	}

	@Test
	public void aRepeatThatTheServerAnswersWithAnErrorShowsNoOldResult() throws Exception {
		FightActions a = start(3);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
		int experience = GameState.player.getTotalExperience();
		GameState.player.setGangId(-1); // the stand-in answers <Exception>Unknown gang</Exception>
		// Again repeats the fight from the result dialog, and this time the server answers with an
		// error.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAgain).performClick();
		waitForAlert(str(R.string.msg_unreachable_server)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The error answer must not reapply the earlier fight's gain to the player.
		assertEquals(experience, GameState.player.getTotalExperience());
		waitFor(a::isFinishing);
	}

	@Test
	public void fightShowsResultThenAgainAndCloseReturnTheLists() throws Exception {
		rival.health = 45;
		// The fight gives 10 experience, which would make 105; the player ends at exactly 100 and
		// stays on level 1.
		GameState.player.setExperience(95); // more than the server counts: capped on the same level
		FightActions a = start(3);
		assertEquals("Rival", ((TextView) a.findViewById(R.id.txtName2)).getText().toString());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("won", text(result, R.id.txtResult));
		// The rival's 45 health minus the 25 dealt leaves 20; the rival's 2000 cash minus the 200
		// won leaves 1800.
		assertEquals("25", text(result, R.id.txtDamageDealt));
		assertEquals("19", text(result, R.id.txtDamageTaken));
		assertEquals("10", text(result, R.id.txtExperienceGained));
		assertEquals("$200", text(result, R.id.txtCashGained));
		assertEquals(100, GameState.player.getExperience());
		assertEquals(1, GameState.player.getLevel());
		assertEquals(20, rival.health);
		assertEquals(1800, rival.cash, 0);

		// The repeated fight finds the rival at 20 health and kills them, which the extra-info
		// line and the server's kill count both show.
		result.findViewById(R.id.btnAgain).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != result && ShadowDialog.getLatestDialog() instanceof FightResult);
		assertEquals(str(R.string.msg_fight_and_killed), text(ShadowDialog.getLatestDialog(), R.id.txtExtraInfo));
		assertEquals(1, me.killCount);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
		assertTrue(a.isFinishing());
		Intent back = shadowOf(a).getResultIntent();
		// Closing returns a result aimed at the Fight list that carries the rival in its deadList.
		assertEquals(Fight.class.getName(), back.getComponent().getClassName());
		assertEquals(Arrays.asList(rival.id), ((IdList) back.getSerializableExtra("deadList")).getIds());

		start(3, "hospitalizedList"); // the hospitalized list holds the target: no fight
		waitForAlert(str(R.string.msg_fighter_hospitalized, "fight", "Rival"));
	}

	@Test
	public void levelUpInFightBackOpensUpgradeSP() throws Exception {
		// Set on the server, which returns the player's levelled stats: level 2, 5 experience left
		// over, a 200 cap and 5 skill points.
		me.experience = 95;
		FightActions a = start(4);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
		assertEquals(2, GameState.player.getLevel());
		assertEquals(5, GameState.player.getExperience());
		assertEquals(200, GameState.player.getMaxExperience());
		assertEquals(5, GameState.player.getSkillPoints());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
		// A level gained in the fight means that closing the result opens UpgradeSP before this
		// screen finishes.
		assertEquals(UpgradeSP.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void suicideAttackShowsItsMessageInCustomDialog() throws Exception {
		FightActions a = start(5);
		// The suicide attack shows no dialog of its own; it starts a CustomDialog activity, so the
		// test waits for that intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent shown = shadowOf(a).getNextStartedActivity();
		// The attack leaves both gangs at 0 health.
		assertEquals(0, me.health);
		assertEquals(0, rival.health);
		CustomDialog dialog = Robolectric.buildActivity(CustomDialog.class, shown).setup().get();
		// The message is the player's name followed by the killed text.
		assertEquals(GameState.player.getName() + " " + str(R.string.msg_Suicide_and_killed, "Rival"),
				((TextView) dialog.findViewById(R.id.lblMsg)).getText().toString());
		dialog.findViewById(R.id.btnClose).performClick();
		assertTrue(dialog.isFinishing());
	}

	/** Sets the player's vitals and tries to fight; the refill dialog that opens. */
	private Dialog refill(int level, int health, int stamina) {
		GameState.player.setLevel(level);
		GameState.player.setHealth(health);
		GameState.player.setStamina(stamina);
		start(3);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tooLittleHealthOrStaminaOpensTheRefillDialog() throws Exception {
		// Each case below sits just under the health that lets a fight through at its level; 40 at
		// level 41 with 10 stamina passes at the end.
		Dialog d = refill(20, 19, 10);
		assertTrue(d instanceof RefillDialog);
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnRefillPack).getVisibility());
		d.findViewById(R.id.btnRefillPack).performClick();
		// Using health pack "14" refills health to 100 and spends the one pack, which the server's
		// count shows too.
		waitFor(() -> GameState.player.getHealth() == 100 && GameState.refillPacks.get("14").getCount() == 0);
		assertEquals(0, (int) me.packs.get("14"));
		assertTrue(controller.get().isFinishing());

		refill(21, 29, 10).findViewById(R.id.btnRefillHospital).performClick();
		// The hospital button hands off to the Doctor screen.
		assertEquals(Doctor.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		refill(41, 39, 10).findViewById(R.id.Cancel).performClick();
		assertTrue(controller.get().isFinishing());
		refill(1, 0, 10); // dead
		assertEquals(str(R.string.msg_refill, "health"), text(ShadowDialog.getLatestDialog(), R.id.txtRefillMessage));

		// With no stamina pack "13" left, the pack button is hidden in the stamina case.
		GameState.refillPacks.get("13").setCount(0);
		d = refill(41, 40, 0);
		assertEquals(str(R.string.msg_refill, "stamina"), text(d, R.id.txtRefillMessage));
		assertEquals(View.GONE, d.findViewById(R.id.btnRefillPack).getVisibility());
		d.findViewById(R.id.btnRefillGodfather).performClick();
		// The godfather choice finishes with a result that asks the caller to open screen 3.
		assertEquals(3, shadowOf(controller.get()).getResultIntent().getIntExtra("Screen", 0));
		assertEquals(100, rival.health); // no fight was sent

		refill(41, 40, 10);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
	}

	@Test
	public void unreachableServerThenASecondActionWorks() throws Exception {
		// Nothing listens on port 1, so the punch request fails.
		ServerRequest.baseUrl = "http://127.0.0.1:1/";
		FightActions a = start(2);
		waitForAlert(str(R.string.msg_unreachable_server)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);

		ServerRequest.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		// The failed request does not leave the next screen finishing as a duplicate would; it
		// sends its punch normally.
		assertFalse(start(2).isFinishing());
		waitForAlert(str(R.string.msg_punched, "Rival"));
	}
}
