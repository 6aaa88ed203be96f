/*
 * Drives the game's start on a new device: StartGame opens Registration for a result, the filled
 * form goes to the game server, and once StartGame gets the result it opens the Dashboard.
 * startNewDevice keeps the StartGame activity and its shadow in fields so a test can feed
 * Registration's result back later. fill and alertAfter go in pairs, one submission and then the
 * alert that answers it. Other tests cover a saved login the server no longer knows, each refusal
 * message from the form and from the server, and a recorded crash being reported.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest extends ServerTestBase {

	/**
	 * Set by startNewDevice; a test that calls receiveResult must have called it first.
	 */
	private StartGame start;
	private ShadowActivity startShadow;

	/** Starts the game on a new device and returns the Registration that it opens. */
	private ActivityController<Registration> startNewDevice() throws Exception {
		start = Robolectric.buildActivity(StartGame.class).setup().get();
		startShadow = shadowOf(start);
		// StartGame opens the form only after work of its own, so the test waits for the start
		// rather than checking at once.
		waitFor(() -> startShadow.peekNextStartedActivityForResult() != null);
		Intent intent = startShadow.getNextStartedActivityForResult().intent;
		// The same start is also queued among plain starts; taking it here leaves that queue for
		// later starts, such as the Dashboard's.
		startShadow.getNextStartedActivity();
		assertEquals(Registration.class.getName(), intent.getComponent().getClassName());
		// The controller returned is already set up, so the form is shown.
		return Robolectric.buildActivity(Registration.class, intent).setup();
	}

	/**
	 * Sets all three fields, then clicks Next; checks and the server request start from the click.
	 */
	private static void fill(Registration form, String name, String email, String password) {
		((TextView) form.findViewById(R.id.editGangName)).setText(name);
		((TextView) form.findViewById(R.id.editEmail)).setText(email);
		((TextView) form.findViewById(R.id.editPassword)).setText(password);
		form.findViewById(R.id.btnNext).performClick();
	}

	/** Waits for the alert that answers the form and returns its message. */
	private String alertAfter(Registration form) throws Exception {
		// The alert must be both present and showing, since a dismissed earlier alert stays the
		// latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		// Dismissed so that the next call waits for a new alert and doesn't return this one again.
		alert.dismiss();
		// The registration popup stays up after a refusal, so the same form can be filled again.
		assertEquals(View.VISIBLE, form.findViewById(R.id.Registration_PopUp).getVisibility());
		return message;
	}

	@Test
	public void newDeviceRegistersAndReachesDashboard() throws Exception {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("john.doe@example.com", "com.google"));
		Registration form = startNewDevice().get();
		assertEquals("johndoe", ((TextView) form.findViewById(R.id.editGangName)).getText().toString());
		assertEquals("john.doe@example.com", ((TextView) form.findViewById(R.id.editEmail)).getText().toString());

		fill(form, "Night Owls", "owl@example.com", "secret1");
		// The form finishes once the server has accepted the registration.
		waitFor(() -> form.isFinishing());
		assertEquals("owl@example.com", ScreenUtils.email);
		GameServer.Gang gang = server.gangByName("Night Owls");
		assertTrue(gang.registered);

		// Hands Registration's result to StartGame as if the form had closed, with result code 0.
		startShadow.receiveResult(new Intent(start, Registration.class), 0, null);
		waitFor(() -> startShadow.peekNextStartedActivity() != null);
		assertEquals(Dashboard.class.getName(), startShadow.getNextStartedActivity().getComponent().getClassName());
		// Built by hand, since the started intent only records the start.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertEquals("Night Owls", ((TextView) dashboard.findViewById(R.id.txtGangName)).getText().toString());
		assertEquals("1", ((TextView) dashboard.findViewById(R.id.txtLevel)).getText().toString());
		// $2,000 and level 1 are what addGang gives every new gang.
		assertEquals("$2,000", ((TextView) dashboard.findViewById(R.id.txtCash)).getText().toString());
	}

	@Test
	public void savedAccountThatARestartedServerRefusesIsForgotten() throws Exception {
		registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		// The default handler in place after the first start; after the restart it must be the
		// same one.
		Thread.UncaughtExceptionHandler recorder = Thread.getDefaultUncaughtExceptionHandler();
		stopServer();
		startServer(); // the stand-in keeps its game in memory: restarted, it knows no account
		// login now answers "Invalid email or password" to the saved account, and the gang is
		// registered again under the same name and email.
		Dashboard dashboard = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		assertEquals("Night Owls", ((TextView) dashboard.findViewById(R.id.txtGangName)).getText().toString());
		assertTrue(server.gangByName("Night Owls").registered);
		assertSame(recorder, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void formRefusesBadInputAndShowsEachServerRefusal() throws Exception {
		// A registered gang holding the name "Taken" and its email, for the two server refusals
		// below.
		GameServer.Gang other = server.addGang("other");
		other.name = "Taken";
		other.email = "taken@example.com";
		other.registered = true;
		Registration form = startNewDevice().get();

		// These three are refused by the form itself: an email without "@", a password too short
		// and a name with "<" and ">".
		fill(form, "Good Name", "not-an-email", "secret1");
		assertEquals(form.getString(R.string.msg_email_error), alertAfter(form));
		fill(form, "Good Name", "me@example.com", "123");
		assertEquals(form.getString(R.string.msg_password_error), alertAfter(form));
		fill(form, "Bad<Name>", "me@example.com", "secret1");
		assertEquals(form.getString(R.string.msg_name_alpha_numeric_error), alertAfter(form));
		// Had any of the three reached the server, the guest gang would already carry the name
		// "Good Name".
		assertEquals(null, server.gangByName("Good Name"));

		fill(form, "Good Name", "taken@example.com", "secret1");
		// The server's failure text is shown unchanged.
		assertEquals("The email is already taken", alertAfter(form));
		fill(form, "taken", "me@example.com", "secret1");
		// "taken" matches "Taken" ignoring case; the server's "duplicate_name" answer becomes the
		// client's own message, which names the gang.
		assertEquals(form.getString(R.string.msg_already_registered, "taken"), alertAfter(form));
		fill(form, "ab", "me@example.com", "secret1");
		// "ab" passes the form's checks but fails the server's rule of 3 to 15 letters, digits or
		// spaces.
		assertEquals(form.getString(R.string.msg_invalid_name, "ab"), alertAfter(form));

		server.stop();
		fill(form, "Good Name", "me@example.com", "secret1");
		// With the server stopped, the request can't connect.
		assertEquals(form.getString(R.string.msg_unreachable_server), alertAfter(form));
		assertTrue(!form.isFinishing());
	}

	@Test
	public void recordedCrashIsReportedFromTheNextResumedScreen() throws Exception {
		ActivityController<Registration> controller = startNewDevice();
		// The guest gang's id that StartGame got from login; it is sent with the report.
		long gangId = GameState.player.getGangId();
		// Calls the app's default handler as a crash on this thread would, so the crash is
		// recorded while the test keeps running.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());

		// Pause then resume makes the form run its check for a recorded crash.
		controller.pause().resume();
		Intent report = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ReportErr.class.getName(), report.getComponent().getClassName());
		assertEquals("com.zenlenix.missdroid.lite", report.getStringExtra("packageName"));
		// Once the report screen is started the record is cleared, so another resume doesn't
		// report it again.
		assertEquals("", ScreenUtils.getCrashedPackageName(controller.get()));

		// ReportErr's start would end the test's process once the report is sent: its report alone runs here
		Robolectric.buildActivity(ReportErr.class, report).get().sendReport(report.getStringExtra("packageName"));
		// logGame stores each report as gangId, a colon and PackageName.
		assertEquals(gangId + ":com.zenlenix.missdroid.lite", server.crashReports().get(0));
	}
}
