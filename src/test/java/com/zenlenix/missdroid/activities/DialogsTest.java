/*
 * Tests three dialogs in isolation. CustomAlertDialog and BeautyContestDialog are activities,
 * checked through their finishing state and result, while ItemDialog is a dialog over the Parent
 * activity, checked through the answer Parent records. setUp resets the static tutorial and
 * dashboard flags, gives GameState a blank player and the count options 2, 4 and 8, and clears
 * ItemDialog's showing flag, since these statics outlive each test.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/** An ItemDialog's parent, keeping the last answer. */
	public static class Parent extends RPGParentActivity {
		int requestCode;
		Intent data;

		@Override
		public void handleActivityResult(int requestCode, int resultCode, Intent data) {
			// Only RESULT_OK answers keep their data; any other result code leaves null.
			this.requestCode = requestCode;
			this.data = resultCode == RESULT_OK ? data : null;
		}
	}

	private Parent parent;

	@Before
	public void setUp() {
		GameConstants.isTutorialRunning = false;
		GameConstants.dashBoardScreen = null;
		GameState.player = new Player();
		GameState.itemCountOptions = Arrays.asList("2", "4", "8");
		ItemDialog.dialogShowing = false;
		// Each ItemDialog is built on this Parent, so its answers land in requestCode and data.
		parent = Robolectric.buildActivity(Parent.class).setup().get();
	}

	private CustomAlertDialog alert(String title, boolean godfather) {
		// The alert reads its text, its title and whether it is the Godfather variant from these
		// extras.
		Intent i = new Intent().putExtra("msg", "Do a job").putExtra("title", title).putExtra("isGodfather", godfather);
		return Robolectric.buildActivity(CustomAlertDialog.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends the key down and then up, as a real press of Back would.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tutorialStartJobOpensTheTitledSectionRedrawsDashboardAndCloses() throws Exception {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		GameConstants.isTutorialRunning = true;
		final CustomAlertDialog a = alert("Weapons", false);
		assertEquals("Do a job", text(a, R.id.txtStartJob));
		assertEquals("Weapons", text(a, R.id.lblStartJob));
		assertEquals(View.GONE, a.findViewById(R.id.btn_ok).getVisibility());
		// During the tutorial Back is ignored, and the dialog stays.
		back(a);
		assertFalse(a.isFinishing());

		// In the tutorial Start Job starts the section named by the title, Weapons, from the
		// Dashboard and redraws its cash from GameState, so 1500 shows as $1,500.
		GameState.player.setCash(1500);
		a.findViewById(R.id.btnStartJob).performClick();
		assertEquals(Weapons.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertEquals("$1,500", text(dashboard, R.id.txtCash));
		// The dialog finishes only after the looper has run, so waitFor polls for it.
		waitFor(a);

		// outside the tutorial Start Job opens no section, but still closes
		GameConstants.isTutorialRunning = false;
		CustomAlertDialog b = alert("Jobs", false);
		b.findViewById(R.id.btnStartJob).performClick();
		waitFor(b);
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	public void okReplacesStartJobAndCloses() {
		// isGodfather hides Start Job and shows OK, which finishes the dialog.
		CustomAlertDialog a = alert("Godfather", true);
		assertEquals(View.GONE, a.findViewById(R.id.btnStartJob).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ok).getVisibility());
		a.findViewById(R.id.btn_ok).performClick();
		assertTrue(a.isFinishing());
		// Back works outside the tutorial
		CustomAlertDialog b = alert("Godfather", true);
		back(b);
		assertTrue(b.isFinishing());
	}

	private static void waitFor(Activity a) throws Exception {
		// Up to 300 rounds 10 ms apart, about three seconds, idling the main looper each round.
		for (int i = 0; i < 300 && !a.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.isFinishing());
	}

	private BeautyContestDialog contest(String code, int button) {
		BeautyContestDialog d = Robolectric.buildActivity(BeautyContestDialog.class).setup().get();
		((TextView) d.findViewById(R.id.editFriendCode)).setText(code);
		d.findViewById(button).performClick();
		return d;
	}

	@Test
	public void friendCodeOkAndCancelAnswerWithTheirAction() {
		// OK answers RESULT_OK with the code under "friendcode" and action 1; Cancel answers
		// action 2.
		BeautyContestDialog d = contest("ABC1234", R.id.btnOk);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("ABC1234", shadowOf(d).getResultIntent().getStringExtra("friendcode"));
		assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("action", 0));

		d = contest("ABC1234", R.id.btnCancel);
		assertTrue(d.isFinishing());
		assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("action", 0));
	}

	@Test
	public void badFriendCodesShowTheirMessageAndStay() {
		// Only spaces, a character such as &, and eight characters are each refused with an alert
		// while the dialog stays open; the seven-character ABC1234 is accepted above.
		String[][] cases = { { "  ", "Please enter a friend code." }, { "A&B", "Invalid friend code" },
				{ "ABC12345", "Invalid friend code" } };
		for (String[] c : cases) {
			BeautyContestDialog d = contest(c[0], R.id.btnOk);
			assertFalse(d.isFinishing());
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	/**
	 * The weapons page takes the extra value as builtOn and other pages take it as upkeep; every
	 * item has id 42, needs 3, costs 2.5 and answers request code 77.
	 */
	private ItemDialog item(String page, String typeId, boolean active, String extra, boolean guide) {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("itemName", "Knife");
		args.put("itemId", "42");
		args.put("typeId", typeId);
		args.put("page", page);
		args.put("reqCount", "3");
		args.put("BuyingAmount", "2.5");
		args.put("isActive", "" + active);
		args.put(page.equals("weapons") ? "builtOn" : "upkeep", extra);
		ItemDialog d = new ItemDialog(parent, null, args, 77, guide);
		d.show();
		return d;
	}

	private void assertAnswer(int count, int action) {
		// Checks the answer on Parent: request 77, item id 42 as a long, type id 3 as an int, and
		// the given count and action; data is then cleared so the next check can't pass on a stale
		// answer.
		assertEquals(77, parent.requestCode);
		assertEquals(count, parent.data.getIntExtra("count", -1));
		assertEquals(action, parent.data.getIntExtra("action", -1));
		assertEquals(42L, parent.data.getLongExtra("itemId", 0));
		assertEquals(3, parent.data.getIntExtra("typeId", 0));
		parent.data = null;
	}

	@Test
	public void weaponsBuySellCloseAnswerTheCountAndSaveThePosition() {
		// Saved position 2 (count 8) is selected the first time. Each pass then picks position 1
		// (count 4) and taps Buy, Sell or Close, which answer actions 1, 2 and 0, and each tap
		// saves position 1, so later passes open there.
		PreferenceStore.saveWeaponCountPosition(parent, "md_userdata", 2);
		int[] buttons = { R.id.btnBuy, R.id.btnSell, R.id.btnClose };
		for (int action = 0; action < 3; action++) {
			ItemDialog d = item("weapons", "3", true, "Land", false);
			Spinner spinner = (Spinner) d.findViewById(R.id.spnItemsCount);
			assertEquals(action == 0 ? 2 : 1, spinner.getSelectedItemPosition());
			assertEquals("Built on:", ((TextView) d.findViewById(R.id.lblBuiltOn)).getText().toString());
			assertEquals("Land", ((TextView) d.findViewById(R.id.txtBuiltOn)).getText().toString());
			spinner.setSelection(1);
			d.findViewById(buttons[action]).performClick();
			assertAnswer(4, new int[] { 1, 2, 0 }[action]);
			assertFalse(d.isShowing());
			assertEquals(1, PreferenceStore.getWeaponCountPosition(parent, "md_userdata"));
		}
	}

	@Test
	public void jobsPageShowsCountAndWholeDollarCost() {
		// On the jobs page the count spinner row is hidden, and the job row shows the required 3
		// at 3 × 2.5 = 7.5, shown as $7; its Buy answers count 3, action 1.
		ItemDialog d = item("jobs", "3", true, "", false);
		assertEquals(View.GONE, d.findViewById(R.id.LinearLayout01).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ForJobLayout).getVisibility());
		assertEquals("3", ((TextView) d.findViewById(R.id.txtcount)).getText().toString());
		assertEquals("$7", ((TextView) d.findViewById(R.id.txtCost)).getText().toString());
		d.findViewById(R.id.btnBuyFromJob).performClick();
		assertAnswer(3, 1);
	}

	@Test
	public void inactiveCantBeBoughtTypes11And12CantBeSoldAndBadPositionFallsBack() {
		// Position 9 is past the three options, so the spinner falls back to 0; an inactive item
		// can't be bought but can be sold, and an empty builtOn hides the extra row.
		PreferenceStore.saveWeaponCountPosition(parent, "md_userdata", 9);
		ItemDialog d = item("weapons", "3", false, "", false);
		assertFalse(d.findViewById(R.id.btnBuy).isEnabled());
		assertTrue(d.findViewById(R.id.btnSell).isEnabled());
		assertEquals(0, ((Spinner) d.findViewById(R.id.spnItemsCount)).getSelectedItemPosition());
		assertEquals(View.GONE, d.findViewById(R.id.ExtraInfo).getVisibility());
		d.dismiss();

		// Properties keep their own saved position; type 12 can't be sold, the label reads Upkeep,
		// and the selected count is 5, which isn't one of the 2, 4 and 8 set in setUp.
		PreferenceStore.savePropertyCountPosition(parent, "md_userdata", 1);
		d = item("properties", "12", true, "$10", false);
		assertTrue(d.findViewById(R.id.btnBuy).isEnabled());
		assertFalse(d.findViewById(R.id.btnSell).isEnabled());
		assertEquals("Upkeep:", ((TextView) d.findViewById(R.id.lblBuiltOn)).getText().toString());
		assertEquals("5", ((Spinner) d.findViewById(R.id.spnItemsCount)).getSelectedItem().toString());
	}

	@Test
	public void guideModeShowsTheArrowAndOnlyBuyAnswers() {
		// Guide mode shows the arrow at Buy. performClick returning false means Close and Sell
		// have no click listener, so they send no answer, while Buy answers count 2, action 1.
		ItemDialog d = item("weapons", "3", true, "", true);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ArrowBuy).getVisibility());
		assertFalse(d.findViewById(R.id.btnClose).performClick());
		assertFalse(d.findViewById(R.id.btnSell).performClick());
		assertNull(parent.data);
		d.findViewById(R.id.btnBuy).performClick();
		assertAnswer(2, 1);
	}
}
