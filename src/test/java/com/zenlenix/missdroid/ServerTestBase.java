package com.zenlenix.missdroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.support.GameConstants;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import stubs.GameServer;

/**
 * Starts the stand-in server on a free port and points the app at it; clears the game's state.
 */
public abstract class ServerTestBase {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		ServerRequest.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		GameState.player = null;
		GameConstants.isAdLoaded = false;
		GameConstants.isFacebookConnected = false;
		GameConstants.dashBoardScreen = null;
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
}
