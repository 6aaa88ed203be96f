/*
 * Launches StartGame with a launcher intent against the local GameServer that ServerTestBase
 * prepares, builds the screen it starts from the recorded intent, and prints the text and hint of
 * each visible text view in that screen's view tree.
 */
package com.zenlenix.missdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.missdroid.activities.StartGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app, not a test: `mvn test -Dtest=RunGame` starts the stand-in server, launches StartGame as the
 * launcher would and prints what the screen that it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame extends ServerTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("Stand-in game server at " + com.geniteam.roleplayinggame.net.ServerRequest.baseUrl);
		final ShadowActivity start = shadowOf(Robolectric.buildActivity(StartGame.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
		// waitFor idles the main looper until StartGame has recorded a start; peek leaves it
		// queued for the next line to take.
		waitFor(() -> start.peekNextStartedActivity() != null);
		Intent next = start.getNextStartedActivity();
		// Robolectric only records the start, so the screen is built and set up here from the
		// class the intent names.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks depth first; visibility is checked only on text views, so the children of a hidden
	 * group are still printed.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText() + " " + ((TextView) view).getHint());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
