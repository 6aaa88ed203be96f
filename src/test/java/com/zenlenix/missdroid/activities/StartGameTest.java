package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest extends ServerTestBase {

	@Test
	public void newDeviceRegistersThenSavedAccountOpensDashboard() throws Exception {
		StartGame start = Robolectric.buildActivity(StartGame.class).setup().get();
		final ShadowActivity shadow = shadowOf(start);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent registration = shadow.getNextStartedActivityForResult().intent;
		shadow.getNextStartedActivity();
		assertEquals(Registration.class.getName(), registration.getComponent().getClassName());
		assertTrue(GameState.player.getName().startsWith("Guest"));

		PreferenceStore.saveEmail(start, "md_userdata", "x@example.com");
		PreferenceStore.savePassword(start, "md_userdata", "secret1");
		server.gang(GameState.player.getGangId()).email = "x@example.com";
		server.gang(GameState.player.getGangId()).password = "secret1";
		server.gang(GameState.player.getGangId()).registered = true;
		shadow.receiveResult(registration, 0, null);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(Dashboard.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		assertEquals("$2,000", ((TextView) dashboard.findViewById(R.id.txtCash)).getText().toString());
		assertEquals("1", ((TextView) dashboard.findViewById(R.id.txtLevel)).getText().toString());
	}
}
