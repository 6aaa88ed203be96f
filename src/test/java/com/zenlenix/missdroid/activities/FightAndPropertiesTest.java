/*
 * Tests the fight list and the properties screen end to end, starting from a newly registered
 * player's dashboard. The fight list starts FightActions for a result; the test builds that
 * activity from the captured intent, waits for it to finish, and passes its result back to the
 * list with receiveResult. The hospitalized and dead lists the screen returns therefore go out
 * with the list's next action. The properties test buys and sells the Empty Lot and checks, after
 * each trade, that what the screen shows matches the server's gang record.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.IdList;
import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FightAndPropertiesTest extends ServerTestBase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static AlertDialog waitForAlert(final String message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the row's button; the intent that it starts for result. */
	private static Intent start(Fight fight, View row, int button) {
		row.findViewById(button).performClick();
		// Both of the shadow's started-activity queues are popped, so each call reads the intent
		// of this tap and not one left over from an earlier tap.
		shadowOf(fight).getNextStartedActivity();
		return shadowOf(fight).getNextStartedActivityForResult().intent;
	}

	/** Waits until FightActions returns to the fight list, which takes its result. */
	private static void back(Fight fight, Intent started, ActivityController<FightActions> action) throws Exception {
		waitFor(action.get()::isFinishing);
		// Delivers the screen's result intent to the list as onActivityResult, as the framework
		// would on return; only then is the action screen torn down.
		shadowOf(fight).receiveResult(started, Activity.RESULT_OK, shadowOf(action.get()).getResultIntent());
		action.pause().stop().destroy();
	}

	@Test
	public void fightListPunchesFightsAndAddsToTheHitlist() throws Exception {
		Dashboard dashboard = registerAndOpenDashboard("Ace Gang", "ace@example.com", "secret1");
		GameServer.Gang me = server.gang(GameState.player.getGangId()), rival = server.addGang("rival");
		server.addGang("other");
		rival.name = "Rival";
		rival.level = 2;
		rival.health = 47;
		rival.lastTarget = me.id;
		Fight fight = tap(dashboard, R.id.btnFight, Fight.class);
		ViewGroup list = (ViewGroup) fight.findViewById(R.id.FightList);
		// The player's own gang is not listed: there are two rows, the rival's and "other"'s.
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("Rival Level 2", text(row, R.id.txtGangName) + " " + text(row, R.id.txtGangLevel));
		// fight back only on the gang that attacked the player
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnFightBack).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnFightBack).getVisibility());
		// The row's five buttons send the action bytes 1 to 5 in this order, the same numbers
		// FightActionsTest passes to start.
		int[] buttons = { R.id.btnHitlist, R.id.btnPunch, R.id.btnFight, R.id.btnFightBack, R.id.btnSuicide };
		for (int i = 0; i < buttons.length; i++)
			assertEquals(i + 1, start(fight, row, buttons[i]).getByteExtra("action", (byte) 0));

		Intent started = start(fight, row, R.id.btnPunch);
		ActivityController<FightActions> action = Robolectric.buildActivity(FightActions.class, started).setup();
		waitForAlert(fight.getString(R.string.msg_punched, "Rival")).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		back(fight, started, action);
		// The punch takes the rival from 47 to 40 health.
		assertEquals(40, rival.health);

		started = start(fight, row, R.id.btnFight);
		action = Robolectric.buildActivity(FightActions.class, started).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FightResult);
		assertEquals("won", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtResult));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
		back(fight, started, action);
		// The fight takes off 25 more: 40 - 25 = 15, and the rival is hospitalized.
		assertEquals(15, rival.health);

		// the fight hospitalized the rival: the list that FightActions handed back goes with the next action
		started = start(fight, row, R.id.btnHitlist);
		assertEquals(Arrays.asList(rival.id), ((IdList) started.getSerializableExtra("hospitalizedList")).getIds());
		action = Robolectric.buildActivity(FightActions.class, started).setup();
		// The bounty offered this time is $2,000.
		waitForAlert(fight.getString(R.string.msg_add_to_hitlist, "Rival", "$2,000"))
				.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForAlert(fight.getString(R.string.msg_added_to_hitlist, "Rival"))
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		back(fight, started, action);
		assertEquals(2000, rival.bounty, 0);
		assertEquals(200, me.cash, 0); // 2000, 200 won in the fight, 2000 for the bounty
		assertEquals(200, GameState.player.getCash(), 0);
	}

	/** Cash, the Empty Lot's count and the income, as the screen shows them. */
	private static String shown(Activity screen) {
		View root = screen.getWindow().getDecorView();
		return text(root, R.id.txtCash) + " " + text(root, 501) + " " + text(root, 731);
	}

	/** Taps the Empty Lot's card and presses the dialog's button with the count at the position. */
	private static void trade(Properties screen, int button, int position) {
		View card = screen.findViewById(499);
		// The card's tag holds its Property, which confirms the card is the Empty Lot before it is
		// tapped.
		assertEquals("Empty Lot", ((Property) card.getTag()).name());
		card.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spnItemsCount)).setSelection(position);
		dialog.findViewById(button).performClick();
	}

	@Test
	public void propertiesBuyAndSellAndTooLittleCashIsRefused() throws Exception {
		Dashboard dashboard = registerAndOpenDashboard("Ace Gang", "ace@example.com", "secret1");
		GameServer.Gang me = server.gang(GameState.player.getGangId());
		Properties screen = tap(dashboard, R.id.btnProperties, Properties.class);
		// Waits until the property cards have been built from the server's answer.
		waitFor(() -> screen.findViewById(501) != null);
		assertEquals("$2,000 0 0", shown(screen));
		// an Empty Lot costs 500, brings 50 income; one sold brings back 250
		String[] after = { "$1,500 1 50", "$1,000 2 100", "$1,250 1 50" };
		// Position 0 of the count spinner trades one lot: 2000 - 500 = 1500, 1500 - 500 = 1000,
		// then 1000 + 250 = 1250, with income 50 per lot owned.
		int[] buttons = { R.id.btnBuy, R.id.btnBuy, R.id.btnSell };
		for (int i = 0; i < after.length; i++) {
			String expected = after[i];
			trade(screen, buttons[i], 0);
			waitFor(() -> shown(screen).equals(expected));
			// After each trade the server's record must agree with the screen: cash, lots owned
			// under property id 1, and income.
			assertEquals(expected,
					DisplayUtils.formatAmount(me.cash) + " " + me.properties.get(1L) + " " + (long) me.income);
		}
		// The dashboard's cash label follows the trades as well.
		assertEquals("$1,250", text(dashboard.getWindow().getDecorView(), R.id.txtCash));

		trade(screen, R.id.btnBuy, 2); // ten cost 5000
		// 1250 is less than 5000, so the purchase is refused with an alert.
		waitForAlert("You do not have enough cash to buy 10 Empty Lot.");
		// After the refusal the screen and the server both stay as they were.
		assertEquals("$1,250 1 50", shown(screen));
		assertEquals(1250, me.cash, 0);
	}
}
