/*
 * Runs each test once per screen-size qualifier and checks that controls of several screens land
 * inside the window's content area and that their texts wrap only at spaces. assertShown scrolls a
 * view into reach and idles the main looper so layout settles, then compares window coordinates
 * with the content frame. assertRowShown walks a row's visible descendants and gives each TextView
 * the same check. The screens talk to the game server, so the server state set up first (gangs,
 * army names, player stats) decides which rows and texts appear.
 */
package com.zenlenix.missdroid.activities;

import static com.zenlenix.missdroid.lite.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.model.PropertyType;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.ui.widgets.PropertyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubs.GameServer.Gang;

/** The screens' controls lie inside the window (scrolled to where they scroll); no text breaks a word. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts are measured in the real font
public class ScreensFitTest extends ServerTestBase {

	/**
	 * The name pattern makes each run's name its qualifier string, so a failure shows which size
	 * broke.
	 */
	@Parameters(name = "{0}")
	public static List<String> sizes() {
		// Width and height in dp; each test applies one with setQualifiers before building any
		// screen, so the 320dp run is the tight one for wrapping and clipping.
		return Arrays.asList("w320dp-h470dp", "w360dp-h640dp");
	}

	/**
	 * Filled by the runner from sizes() before each test.
	 */
	@Parameter
	public String size;

	/**
	 * The status header ids that both CreateArmy and the leader board show, so both screens are
	 * held to the same checks.
	 */
	private static final int[] HEADER = { txtCash, txtCashTime, txtExpPoints, txtLevel, txtCurrentEnergy, txtMaxEnergy,
			txtEnergyTime, txtCurrentHealth, txtMaxHealth, txtHealthTime, txtCurrentStamina, txtMaxStamina,
			txtStaminaTime, txtGangSize };

	/**
	 * Each id is looked up in the window's own views; an id the window lacks gives null, and the
	 * single-view check then throws on it.
	 */
	private static void assertShown(Window window, int... ids) {
		for (int id : ids)
			assertShown(window.findViewById(id));
	}

	/** The view lies inside the content (scrolled to it); a text reads whole: its lines fit, breaking words nowhere. */
	private static void assertShown(View v) {
		// Measures against android.R.id.content rather than the whole decor, so a title or status
		// strip doesn't count as room.
		View content = v.getRootView().findViewById(android.R.id.content);
		// With immediate set, an ancestor such as a ScrollView jumps to the view without
		// animating; idling the looper next lets that scroll and any pending layout finish before
		// positions are read.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2], c = new int[2];
		v.getLocationInWindow(at);
		content.getLocationInWindow(c);
		// All four edges must lie within the content frame, and a zero height fails too, so a
		// collapsed view can't pass. Example: content at y=100 with height 500 and a view at y=580
		// with height 40 ends at 620 > 600, so it is outside.
		assertTrue(v + " is outside", v.getHeight() > 0 && at[0] >= c[0] && at[1] >= c[1]
				&& at[0] + v.getWidth() <= c[0] + content.getWidth() && at[1] + v.getHeight() <= c[1] + content.getHeight());
		// Only TextViews (buttons and edits included) get the text checks; a null layout, as
		// before the first layout pass, skips the loop.
		Layout l = v instanceof TextView ? ((TextView) v).getLayout() : null;
		for (int i = 0; l != null && i < l.getLineCount(); i++) {
			// A line wider than the layout means an unbreakable run overflows its box.
			assertTrue(v + " is narrower than its text", l.getLineMax(i) <= l.getWidth());
			// For each later line, the character just before it must be a space, so the previous
			// line ended at a word gap; a line starting mid-word, or after a hyphen or newline,
			// fails.
			if (i > 0)
				assertEquals(v + " breaks a word", ' ', l.getText().charAt(l.getLineStart(i) - 1));
		}
	}

	/** Each text that the row shows reads whole. */
	private static void assertRowShown(View row) {
		// A row that is itself a text is checked whole, position included.
		if (row instanceof TextView)
			assertShown(row);
		// Gone and invisible children are skipped, so buttons hidden for this player can't fail
		// the row; nested groups are walked recursively.
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++)
			if (((ViewGroup) row).getChildAt(i).getVisibility() == View.VISIBLE)
				assertRowShown(((ViewGroup) row).getChildAt(i));
	}

	@Test
	public void screensFitTheirWindow() throws Exception {
		// Must come before any activity is built, because each screen's resources are resolved
		// when it inflates.
		RuntimeEnvironment.setQualifiers(size);
		// The dashboard serves as the launching screen for every later tap.
		Dashboard dashboard = registerAndOpenDashboard("Fitter", "fit@example.com", "secret12");
		assertShown(dashboard.getWindow(), btnBank, btnGodfather);
		// Registration is built on its own, since the registered player never returns to it.
		assertShown(Robolectric.buildActivity(Registration.class).setup().get().getWindow(), editPassword, btnNext);

		// A new gang gets maxima of 10 energy, 100 health and 10 stamina, so these values sit
		// below them; the eight-digit cash gives the widest cash text, "$12,345,678".
		GameState.player.setEnergy(1); // timers run
		GameState.player.setHealth(50);
		GameState.player.setStamina(1);
		GameState.player.setCash(12345678);
		Bank bank = tap(dashboard, btnBank, Bank.class);
		// The balance text fills only once getBankInfo has answered; measuring earlier would check
		// an empty layout.
		waitFor(() -> ((TextView) bank.findViewById(txtBankBalance)).length() > 0);
		assertShown(bank.getWindow(), edtAmount, btnDepositAll, btnBack);
		bank.onPause(); // stops its worker
		CreateArmy army = tap(dashboard, btnCreateArmy, CreateArmy.class);
		assertShown(army.getWindow(), HEADER);
		assertShown(army.getWindow(), edtArmyName, edtArmySecretCode, btnCreateArmy, btnBack);
		army.onPause();
		MissWorldLeaderBoard board = tap(dashboard, btnLeaderBoard, MissWorldLeaderBoard.class);
		// TextView02 fills from specialLeaderBoard's answer; with no votes cast the server sends a
		// single "NULL" entry.
		waitFor(() -> ((TextView) board.findViewById(TextView02)).length() > 0);
		assertShown(board.getWindow(), HEADER);
		assertShown(board.getWindow(), editFriendCode, btnVote, btnGodFatherVote, btnBack);
		board.onPause();

		// The target is a fresh gang from addGang with 100 health, so the server doesn't refuse it
		// as already dead.
		FightActions fight = Robolectric.buildActivity(FightActions.class, new Intent().putExtra("targetName", "Rival")
				.putExtra("action", (byte) 3).putExtra("targetId", server.addGang("rival").id)).setup().get();
		// The FightResult dialog appears only after the server answers the action.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
		Dialog result = ShadowDialog.getLatestDialog();
		// A dialog without a title has no android.R.id.title view to find.
		assertNull("a title strip", result.findViewById(android.R.id.title));
		assertShown(result.getWindow(), btnAgain, btnClose);
		fight.findViewById(AnimationPanel).setVisibility(View.VISIBLE); // as the fight's animation shows it
		assertShown(fight.getWindow(), txtName1, txtName2);
	}

	/** Recruit, War and Fight rows with names of 14 characters or more, and a property card. */
	@Test
	public void listRowsReadWhole() throws Exception {
		// Applied before the first screen is built, as in the other test.
		RuntimeEnvironment.setQualifiers(size);
		// A gang name of 14 characters.
		Dashboard home = registerAndOpenDashboard("Bravo Brothers", "bravo@example.com", "secret12");
		// The server's gangs are changed directly; each later page answer reads these fields.
		Gang me = server.gang(GameState.player.getGangId()), rival = server.addGang("rival");
		rival.name = "Southern Lions";
		rival.lastTarget = me.id; // Fight back shows
		// Both in one army and only this gang holding a secret code, so getGangMembers ranks it 1
		// and the rival 3, and getGangGroups folds them into one entry.
		me.army = rival.army = "Northern Wolves";
		me.armyCode = "abcd";
		ListView members = (ListView) tap(home, btnRecruit, Recruit.class).findViewById(listMembers);
		// Two member rows, this gang and the rival.
		waitFor(() -> members.getChildCount() == 2);
		assertRowShown(members.getChildAt(0));
		// As rank 1 the player gets buttons on the other member's row, so the fighter button's
		// text has to fit too.
		assertEquals(View.VISIBLE, members.getChildAt(1).findViewById(btn_addToFighters).getVisibility());
		assertRowShown(members.getChildAt(1));
		ListView groups = (ListView) tap(home, btnWar, WarActivity.class).findViewById(listGangGroups);
		// One row, since both gangs' army names match ignoring case.
		waitFor(() -> groups.getChildCount() == 1);
		assertRowShown(groups.getChildAt(0));
		Fight fight = tap(home, btnFight, Fight.class);
		ViewGroup rivals = (ViewGroup) fight.findViewById(FightList);
		// The fight list holds every gang but the player's, here only the rival.
		waitFor(() -> rivals.getChildCount() == 1);
		assertEquals(View.VISIBLE, rivals.getChildAt(0).findViewById(btnFightBack).getVisibility());
		assertRowShown(rivals.getChildAt(0));

		// Arguments are id, name, type, price, income, count, image URL and availability; a
		// 12,500,000 price gives long figures to fit.
		GameState.properties = Arrays.asList(new Property(2, "Hotel", PropertyType.DEVELOPED, 12500000, 1250000, 12,
				"", true));
		ScrollView list = new ScrollView(fight); // as the Properties screen scrolls its cards
		list.addView(new PropertyListView(fight));
		fight.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// 499 is the id each property card carries; findViewById returns the first, the only card
		// here.
		assertRowShown(list.findViewById(499));
	}
}
