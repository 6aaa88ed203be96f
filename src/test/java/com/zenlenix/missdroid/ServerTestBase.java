package com.zenlenix.missdroid;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.activities.Dashboard;
import com.zenlenix.missdroid.activities.Registration;
import com.zenlenix.missdroid.activities.StartGame;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.GameConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import stubs.GameServer;

/**
 * Starts the stand-in server on a free port and points the app at it; clears the game's state.
 */
public abstract class ServerTestBase {

	protected GameServer server;
	/** The tutorial alert that the new player's Dashboard opened, taken out of the started screens. */
	protected static Intent tutorialAlert;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		ServerRequest.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		GameState.player = null;
		GameConstants.isTutorialRunning = false;
		GameConstants.isFightActionsOpen = false;
		GameConstants.dashBoardScreen = null;
	}

	/** Each test is a new process of the app: no crash recorder is installed yet. */
	@Before
	public void newProcess() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the game as the launcher does on this device, registers the gang and returns the Dashboard. */
	protected static Dashboard registerAndOpenDashboard(String name, String email, String password)
			throws Exception {
		ShadowActivity start = shadowOf(Robolectric.buildActivity(StartGame.class).setup().get());
		waitFor(() -> start.peekNextStartedActivityForResult() != null);
		Intent intent = start.getNextStartedActivityForResult().intent;
		start.getNextStartedActivity();
		assertEquals(Registration.class.getName(), intent.getComponent().getClassName());
		Registration form = Robolectric.buildActivity(Registration.class, intent).setup().get();
		((TextView) form.findViewById(R.id.editGangName)).setText(name);
		((TextView) form.findViewById(R.id.editEmail)).setText(email);
		((TextView) form.findViewById(R.id.editPassword)).setText(password);
		form.findViewById(R.id.btnNext).performClick();
		waitFor(() -> form.isFinishing());
		start.receiveResult(intent, 0, null);
		waitFor(() -> start.peekNextStartedActivity() != null);
		start.getNextStartedActivityForResult(); // the starts are recorded twice, once with a request code
		Dashboard dashboard = open(start.getNextStartedActivity(), Dashboard.class);
		tutorialAlert = start.getNextStartedActivity();
		start.getNextStartedActivityForResult();
		return dashboard;
	}

	/** Taps the view and sets up the screen that it starts. */
	protected static <T extends Activity> T tap(Activity screen, int viewId, Class<T> expected) {
		screen.findViewById(viewId).performClick();
		return open(shadowOf(screen).getNextStartedActivity(), expected);
	}

	/** Sets up the screen that the intent starts, which must be the expected one. */
	protected static <T extends Activity> T open(Intent intent, Class<T> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
