/*
 * Drives the Bank screen against the local GameServer: startGame lets StartGame create a guest
 * gang, and each test compares the screen's fields with that gang's record on the server, which a
 * test can also change to provoke refusals. Replies arrive after the tap, so the tests wait on
 * shown text or on the latest alert's message. Banks built through open are kept so that
 * pauseBanks can stop them.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.geniteam.roleplayinggame.utils.SyncCounterUtils;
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

import java.util.ArrayList;
import java.util.List;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class BankTest extends ServerTestBase {

	/**
	 * The server's record of the test's gang; its cash and bankBalance are what the server holds,
	 * apart from GameState.player.
	 */
	private GameServer.Gang gang;
	private final List<ActivityController<Bank>> opened = new ArrayList<ActivityController<Bank>>();

	/** The game starts as on a new device: the stand-in makes a guest gang with 2000 cash. */
	@Before
	public void startGame() throws Exception {
		Robolectric.buildActivity(StartGame.class).setup();
		// Login finishes asynchronously; GameState.player is set once it does, and its gang id
		// finds the server record.
		waitFor(() -> GameState.player != null);
		gang = server.gang(GameState.player.getGangId());
	}

	/** Pausing stops each screen's refresh worker, which would go on changing the shared game state. */
	@After
	public void pauseBanks() {
		for (ActivityController<Bank> controller : opened)
			controller.pause();
	}

	private Bank open(Intent intent) {
		ActivityController<Bank> controller = Robolectric.buildActivity(Bank.class, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Text of the most recently created alert, which may be one shown by an earlier step.
	 */
	private static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void enter(Bank bank, String amount, int button) {
		((EditText) bank.findViewById(R.id.edtAmount)).setText(amount);
		bank.findViewById(button).performClick();
	}

	private Bank openBank() throws Exception {
		final Bank bank = open(null);
		// The balance field shows a dollar amount only once the balance has loaded.
		waitFor(() -> text(bank, R.id.txtBankBalance).startsWith("$"));
		return bank;
	}

	@Test
	public void dashboardOpensBankWithStatsAndLoadedBalance() throws Exception {
		gang.bankBalance = 300;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.btnBank).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Bank.class.getName(), intent.getComponent().getClassName());
		final Bank bank = open(intent);
		waitFor(() -> text(bank, R.id.txtBankBalance).equals("$300"));
		// A new guest gang: 2000 cash, level 1, 0 of 100 experience, 10 energy, maximum health 100
		// and a gang of one.
		assertEquals("$2,000", text(bank, R.id.txtCash));
		assertEquals("1", text(bank, R.id.txtLevel));
		assertEquals("(0/100)", text(bank, R.id.txtExpPoints));
		assertEquals("10", text(bank, R.id.txtCurrentEnergy));
		assertEquals("/100", text(bank, R.id.txtMaxHealth));
		assertEquals("1", text(bank, R.id.txtGangSize));

		// Tapping the experience box opens GangInfoDialog with the player under "gang" and
		// finishes the Bank.
		bank.findViewById(R.id.ExperienceBox).performClick();
		Intent info = shadowOf(bank).getNextStartedActivity();
		assertEquals(GangInfoDialog.class.getName(), info.getComponent().getClassName());
		assertEquals(GameState.player.getGangId(), ((Player) info.getSerializableExtra("gang")).getGangId());
		assertTrue(bank.isFinishing());
	}

	@Test
	public void depositWithdrawAndDepositAllMoveTheMoney() throws Exception {
		final Bank bank = openBank();
		// A 500 deposit from 2000 cash leaves 1500 cash and 500 banked, both on screen and on the
		// server, and clears the amount field.
		enter(bank, "500", R.id.btnDeposit);
		waitFor(() -> text(bank, R.id.txtBankBalance).equals("$500"));
		assertEquals("$1,500", text(bank, R.id.txtCash));
		assertEquals("", text(bank, R.id.edtAmount));
		assertEquals(1500, gang.cash, 0);
		assertEquals(500, gang.bankBalance, 0);

		enter(bank, "500", R.id.btnWithdraw);
		waitFor(() -> text(bank, R.id.txtBankBalance).equals("$0"));
		assertEquals("$2,000", text(bank, R.id.txtCash));
		assertEquals(2000, gang.cash, 0);
		assertEquals(0, gang.bankBalance, 0);

		// Deposit All asks first; confirming moves all 2000 into the bank.
		bank.findViewById(R.id.btnDepositAll).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message().startsWith("Are you sure"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(bank, R.id.txtBankBalance).equals("$2,000"));
		assertEquals("$0", text(bank, R.id.txtCash));
		assertEquals(0, gang.cash, 0);
		assertEquals(2000, gang.bankBalance, 0);

		// with no cash left Deposit All does not ask
		bank.findViewById(R.id.btnDepositAll).performClick();
		// The alert is read at once, without waiting, since no request is made.
		assertEquals(bank.getString(R.string.msg_insufficient_cash), message());

		// a withdrawal that fails after these is not shown as done
		ServerRequest.baseUrl = "http://127.0.0.1:1/";
		enter(bank, "5", R.id.btnWithdraw);
		waitFor(() -> message().equals(bank.getString(R.string.msg_transaction_failed)));
		// After a failure the amount stays in the field, unlike after a success.
		assertEquals("5", text(bank, R.id.edtAmount));
	}

	@Test
	public void badAmountsEachShowTheirMessageAndSendNothing() throws Exception {
		Bank bank = openBank();
		String nullAmount = bank.getString(R.string.msg_null_amount);
		String invalid = bank.getString(R.string.msg_invalid_amount);
		// the balance is 0
		Object[][] cases = { { "", R.id.btnDeposit, nullAmount }, { "0", R.id.btnWithdraw, nullAmount },
				{ "050", R.id.btnDeposit, nullAmount }, { "abc", R.id.btnWithdraw, invalid },
				{ "2001", R.id.btnDeposit, bank.getString(R.string.msg_insufficient_cash) },
				{ "1", R.id.btnWithdraw, bank.getString(R.string.msg_insufficient_balance) } };
		// Each alert is read right after the tap, as these checks send nothing; "050" gets the
		// same message as "" and "0", 2001 is over the 2000 cash, and 1 is over the empty balance.
		for (Object[] c : cases) {
			enter(bank, (String) c[0], (Integer) c[1]);
			assertEquals("amount '" + c[0] + "'", c[2], message());
		}
		// Idling the looper afterwards gives any request a chance to run before the check that
		// cash and balance are unchanged.
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, gang.cash, 0);
		assertEquals(0, gang.bankBalance, 0);
		assertEquals("$2,000", text(bank, R.id.txtCash));
	}

	@Test
	public void refusalsAndAnUnreachableServerShowAMessage() throws Exception {
		final Bank bank = openBank();
		String serverUrl = ServerRequest.baseUrl;
		// Nothing is expected to answer on port 1 of the local host, so the deposit fails with the
		// transaction-failed message.
		ServerRequest.baseUrl = "http://127.0.0.1:1/";
		enter(bank, "5", R.id.btnDeposit);
		waitFor(() -> message().equals(bank.getString(R.string.msg_transaction_failed)));

		// the stand-in holds less than the screen knows of: it refuses and nothing moves
		ServerRequest.baseUrl = serverUrl;
		// The server now holds 100 while the screen still shows 2000, so the screen's own check
		// passes and the server's refusal text becomes the message; nothing moves, and the amount
		// stays.
		gang.cash = 100;
		enter(bank, "500", R.id.btnDeposit);
		waitFor(() -> message().equals("You do not have that much cash"));
		assertEquals(100, gang.cash, 0);
		assertEquals(0, gang.bankBalance, 0);
		assertEquals("$2,000", text(bank, R.id.txtCash));
		assertEquals("500", text(bank, R.id.edtAmount));

		ServerRequest.baseUrl = "http://127.0.0.1:1/";
		// A Bank opened while the server can't be reached reports that the balance failed to load.
		open(null);
		waitFor(() -> message().equals(bank.getString(R.string.msg_load_bank_failed)));
	}

	@Test
	public void timersAndVitalsRefreshWhileShownAndStopWhilePaused() throws Exception {
		// Energy starts below its maximum so that a refresh has a point to add; once the cash
		// timer shows m:ss the refresh is running, and resetting the energy counter to 0 makes it
		// add one, from 5 to 6.
		GameState.player.setEnergy(5);
		final Bank bank = openBank();
		ActivityController<Bank> controller = opened.get(0);
		waitFor(() -> text(bank, R.id.txtCashTime).matches("\\d+:\\d\\d"));
		SyncCounterUtils.energyCounter.setValue(0);
		waitFor(() -> text(bank, R.id.txtCurrentEnergy).equals("6"));

		// After pausing, the sleep and idle let a refresh already under way finish; the counter is
		// then reset again, yet 1.5 s later energy is still 6 on screen and in GameState.
		controller.pause();
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		SyncCounterUtils.energyCounter.setValue(0);
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("6", text(bank, R.id.txtCurrentEnergy));
		assertEquals(6, GameState.player.getEnergy());

		// Resuming starts the refresh again, which adds the pending point: 7.
		controller.resume();
		waitFor(() -> text(bank, R.id.txtCurrentEnergy).equals("7"));
		assertEquals(7, GameState.player.getEnergy());
	}
}
