/*
 * Checks three gang screens once a player has registered and opened the dashboard: the gang info
 * messages after a rival's punch, the war list after creating an army, and the recruit list of an
 * army's members. Some of the setup is posted straight to the server with ServerRequest rather
 * than through the screens, so each test drives only the screen it checks. firstRow waits for a
 * list to fill, because the screens add their rows only after the server answers.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import stubs.GameServer.Gang;

@RunWith(RobolectricTestRunner.class)
public class GangScreensTest extends ServerTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list's first row, once the screen has loaded it. */
	private static View firstRow(View list) throws Exception {
		waitFor(() -> ((ViewGroup) list).getChildCount() > 0);
		return ((ViewGroup) list).getChildAt(0);
	}

	@Test
	public void gangInfoShowsTheMessageOfARivalsPunch() throws Exception {
		Dashboard home = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		Gang rival = server.addGang("rival");
		HashMap<String, String> punch = new HashMap<String, String>();
		// The punch is posted as the rival against the player, so it shows up among the player's
		// messages.
		punch.put("gangId", rival.id + "");
		punch.put("targetId", GameState.player.getGangId() + "");
		ServerRequest.post("punchOnFace.aspx", punch);
		home.findViewById(R.id.btnBank).performClick();
		// The bank screen is built from the intent the dashboard started, and the gang info dialog
		// is opened from it.
		ActivityController<Bank> bank = Robolectric.buildActivity(Bank.class, shadowOf(home).getNextStartedActivity())
				.setup();
		GangInfoDialog screen = tap(bank.get(), R.id.ExperienceBox, GangInfoDialog.class);
		// The bank is paused once the dialog has opened over it.
		bank.pause();
		View row = ((ViewGroup) firstRow(screen.findViewById(R.id.llMessages))).getChildAt(0);
		// The message body holds two text views, the sender and the text; joined they read
		// "<rival>: punched you in the face".
		ViewGroup body = (ViewGroup) row.findViewById(6000);
		assertEquals(rival.name + ": punched you in the face", ((TextView) body.getChildAt(0)).getText() + ": "
				+ ((TextView) body.getChildAt(1)).getText());
	}

	@Test
	public void warListsTheArmyThePlayerCreated() throws Exception {
		Dashboard home = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		home.findViewById(R.id.btnCreateArmy).performClick();
		ActivityController<CreateArmy> create = Robolectric.buildActivity(CreateArmy.class,
				shadowOf(home).getNextStartedActivity()).setup();
		((CheckBox) create.get().findViewById(R.id.chkTerms)).setChecked(true);
		((EditText) create.get().findViewById(R.id.edtArmyName)).setText("Red Army");
		((EditText) create.get().findViewById(R.id.edtArmySecretCode)).setText("abcd");
		create.get().findViewById(R.id.btnCreateArmy).performClick();
		// Waits past the progress dialog for the alert that reports the army's creation.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> create.get().isFinishing());
		create.pause();
		View row = firstRow(tap(home, R.id.btnWar, WarActivity.class).findViewById(R.id.listGangGroups));
		// The war list row shows the army's name, a respect level of 1 and 1 member.
		assertEquals("Red Army 1 1", text(row, R.id.txt_ganggroupname) + " "
				+ text(row, R.id.txt_gangrespectLevel_val) + " " + text(row, R.id.txt_ganggroupmem_val));
	}

	@Test
	public void recruitShowsThePlayerAsBossOfTheArmy() throws Exception {
		Dashboard home = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		HashMap<String, String> army = new HashMap<String, String>();
		army.put("gangId", GameState.player.getGangId() + "");
		army.put("armyName", "Red Army");
		army.put("secretCode", "abcd");
		ServerRequest.post("createArmy.aspx", army);
		// A second gang joins the army just by having its army field set on the server.
		server.addGang("recruit").army = "Red Army";
		ViewGroup list = (ViewGroup) tap(home, R.id.btnRecruit, Recruit.class).findViewById(R.id.listMembers);
		View me = firstRow(list);
		// The player who created the army is listed first, ranked Boss.
		assertEquals("Night Owls ( Boss )", text(me, R.id.txt_membername) + " " + text(me, R.id.txt_memberrank));
		// the boss may assign a role to the other member only
		assertEquals(View.GONE, me.findViewById(R.id.btn_assignrole).getVisibility());
		// The second row is waited for separately, because the list may show the first member
		// before the rest.
		waitFor(() -> list.getChildCount() > 1);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_assignrole).getVisibility());
	}
}
