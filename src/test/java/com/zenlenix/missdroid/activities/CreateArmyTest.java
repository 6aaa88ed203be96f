/*
 * Tests the army creation form. open logs a gang in straight through ServerRequest and opens
 * CreateArmy asking for reqdRP points; create fills the terms box, name and secret code and taps
 * create; message waits for the next shown alert, dismisses it and returns its text, so each case
 * in a loop reads a fresh alert.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.geniteam.roleplayinggame.net.ResponseParser;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import stubs.GameServer.Gang;

@RunWith(RobolectricTestRunner.class)
public class CreateArmyTest extends ServerTestBase {

	private ActivityController<CreateArmy> controller;
	private CreateArmy screen;
	private Gang me;

	@After
	public void close() {
		// Every test calls open first, so controller is set by the time this runs.
		controller.pause();
	}

	/** Logs a new gang (10 respect points) in and opens the screen as asked for reqdRP points. */
	private void open(int reqdRP) throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("imeiNumber", "me");
		// The parsed login reply becomes GameState.player, and its gang id finds the server
		// record.
		GameState.player = ResponseParser.parsePlayer(ServerRequest.post("login.aspx", m));
		me = server.gang(GameState.player.getGangId());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateArmy.class).putExtra("reqdRP", reqdRP);
		controller = Robolectric.buildActivity(CreateArmy.class, intent).setup();
		screen = controller.get();
	}

	private void create(boolean terms, String name, String code) {
		((CheckBox) screen.findViewById(R.id.chkTerms)).setChecked(terms);
		((EditText) screen.findViewById(R.id.edtArmyName)).setText(name);
		((EditText) screen.findViewById(R.id.edtArmySecretCode)).setText(code);
		screen.findViewById(R.id.btnCreateArmy).performClick();
	}

	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs and dialogs no longer showing don't count, so only a result or error
		// alert is returned.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	/** The message of the dialog that the screen shows next; the dialog is closed. */
	private static String message() throws Exception {
		waitFor(() -> shown() != null);
		AlertDialog d = shown();
		d.dismiss();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void filledFormCreatesArmyForTheRespectPoints() throws Exception {
		open(4);
		// Creating costs the 4 points asked for, 10 - 4 = 6 on client and server; the code is
		// stored as typed, apostrophe included.
		create(true, "Red Army", "ab'c");
		waitFor(() -> shown() != null);
		assertEquals("you have successfully created 'Red Army' army", shadowOf(shown()).getMessage().toString());
		assertEquals(6, GameState.player.getRespectPoints());
		assertEquals(6, me.respectPoints);
		assertEquals("Red Army", me.army);
		assertEquals("ab'c", me.armyCode);
		// Confirming the success alert finishes the screen.
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen.isFinishing());
	}

	@Test
	public void eachFormRuleShowsItsMessageAndSendsNothing() throws Exception {
		open(4);
		String special = "special characters are not allowed";
		String[][] cases = { { "", "Red", "abcd", "Please accept Terms and Conditions before creating an Army" },
				{ "y", " ", "abcd", "Please enter Army name" }, { "y", "Red", "  ", "Please enter Secret Code" },
				{ "y", "Red", "abc", "Secret code should be 4 characters" }, { "y", "Red", "ab c", special },
				{ "y", "Red", "a<bc", special }, { "y", "Red", "a>bc", special }, { "y", "Red", "a&bc", special },
				{ "y", "Red", "a\"bc", special } };
		for (String[] c : cases) {
			// An empty first column leaves the terms unchecked; a name or code of only spaces
			// counts as empty, a 3-character code is too short, and <, >, & and " are refused.
			create(!c[0].isEmpty(), c[1], c[2]);
			assertEquals(c[2], c[3], message());
		}
		// No case reached the server: there is no army, and the gang still has 10 points.
		assertNull(me.army);
		assertEquals(10, me.respectPoints);
	}

	@Test
	public void refusalShowsTheServersMessage() throws Exception {
		// Another gang owns "Red Army", and "red army" is refused with the server's text, so names
		// match regardless of case.
		server.addGang("other").army = "Red Army";
		open(4);
		create(true, "red army", "abcd");
		assertEquals("The army name red army is already taken", message());
		// The server now holds 3 points while the client still has 10, so the client's own check
		// passes; the server refuses, and the client deducts nothing.
		me.respectPoints = 3;
		create(true, "Blue", "abcd");
		assertEquals("You need 4 respect points to create an army, you have 3", message());
		assertNull(me.army);
		assertEquals(10, GameState.player.getRespectPoints());
	}

	@Test
	public void viewTermsOpensTheTermsPage() throws Exception {
		open(4);
		screen.findViewById(R.id.btnViewArmy).performClick();
		AlertDialog terms = shown();
		assertEquals("Create Army Terms and Conditions", shadowOf(terms).getTitle().toString());
		WebView page = (WebView) ((ViewGroup) shadowOf(terms).getView()).getChildAt(0);
		// The terms alert holds a WebView as its first child, loaded with terms.htm from the web
		// path.
		assertEquals("http://127.0.0.1:8080/web/terms.htm", shadowOf(page).getLastLoadedUrl());
	}
}
