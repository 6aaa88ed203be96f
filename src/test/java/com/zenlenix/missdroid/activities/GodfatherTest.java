/*
 * Tests the godfather vote by friend code and the promotion and offer screens that load their
 * images from the server. vote opens BeautyContestDialog from the Godfather screen and, when the
 * dialog finishes, passes its result back to Godfather as the framework would. message waits for
 * the alert that follows, closes it and returns its text. The second test reaches the offers
 * through the bank and waits for their images in the same way.
 */
package com.zenlenix.missdroid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GameServer.Gang;

@RunWith(RobolectricTestRunner.class)
public class GodfatherTest extends ServerTestBase {

	/**
	 * Set by the test before vote is called; vote taps and returns results through it.
	 */
	private Godfather godfather;

	/** Waits until each image has come from the server in place of its loading placeholder. */
	private static void waitForImages(View... images) throws Exception {
		waitFor(() -> {
			for (View image : images)
				if (shadowOf(image.getBackground()).getCreatedFromResId() == R.drawable.loading_offers)
					return false;
			return true;
		});
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps Vote, enters the code in the friend code dialog and presses its button; its answer goes back. */
	private void vote(String code, int button) {
		BeautyContestDialog dialog = tap(godfather, R.id.btnVote, BeautyContestDialog.class);
		// Pops the for-result intent the tap queued, so it does not pile up across votes.
		shadowOf(godfather).getNextStartedActivityForResult();
		((TextView) dialog.findViewById(R.id.editFriendCode)).setText(code);
		dialog.findViewById(button).performClick();
		// The result is delivered only if the dialog finished; an empty code keeps it open and
		// shows an alert instead.
		if (dialog.isFinishing())
			shadowOf(godfather).receiveResult(new Intent(godfather, BeautyContestDialog.class),
					shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	/** Waits for an alert, closes it and returns its message. */
	private static String message() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.dismiss();
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void promotionsShowAndAGodfatherVoteByFriendCodeCountsOnTheBoard() throws Exception {
		Gang candidate = server.addGang("other");
		Dashboard dashboard = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		godfather = tap(dashboard, R.id.btnGodfather, Godfather.class);
		waitFor(() -> godfather.findViewById(R.id.btnVote).isEnabled());
		assertEquals("Brass Knuckles", text(godfather.findViewById(1002).findViewById(R.id.txtPromoName)));
		waitForImages(godfather.findViewById(1001).findViewById(R.id.imgPromoItem),
				godfather.findViewById(1003).findViewById(R.id.imgPromoItem));

		vote("", R.id.btnOk);
		// An empty code never reaches the server.
		assertEquals(godfather.getString(R.string.msg_enter_friendcode), message());
		// Cancelling casts no vote; the following OK with the same code is what is counted.
		vote(candidate.friendCode, R.id.btnCancel);
		vote(candidate.friendCode, R.id.btnOk);
		assertEquals(godfather.getString(R.string.msg_godfather_vote_cast), message());
		Gang me = server.gangByName("Night Owls");
		// Five respect points are left after the vote; setting them to 3 makes the next vote fail
		// with the server's message.
		assertEquals(5, me.respectPoints);
		me.respectPoints = 3;
		vote(candidate.friendCode, R.id.btnOk);
		assertEquals("A godfather vote costs 5 respect points, you have 3", message());

		MissWorldLeaderBoard board = tap(dashboard, R.id.btnLeaderBoard, MissWorldLeaderBoard.class);
		// Stops the board's updates before the test polls its text views.
		board.stopUpdates();
		// The one successful vote puts the candidate at the top of the board with 1 vote.
		waitFor(() -> text(board.findViewById(R.id.TextView02)).equals("1"));
		assertEquals(candidate.name, text(board.findViewById(R.id.txtPlayerName01)));
	}

	@Test
	public void bankOpensTheOffersWithTheirImages() throws Exception {
		Dashboard dashboard = registerAndOpenDashboard("Night Owls", "owl@example.com", "secret1");
		Bank bank = tap(dashboard, R.id.btnBank, Bank.class);
		// The bank's refresh is stopped before the offers screen is opened from it.
		bank.stopRefresh();
		GodfatherNew offers = tap(bank, R.id.EnergyBox, GodfatherNew.class);
		ViewGroup scroll = (ViewGroup) offers.findViewById(R.id.scrollOffers);
		waitFor(() -> scroll.getChildCount() > 0);
		ViewGroup list = (ViewGroup) scroll.getChildAt(0);
		// Three offers: the middle one is the stamina refill, and the images of the first and
		// third must load.
		assertEquals(3, list.getChildCount());
		assertEquals("Stamina refill", text(list.getChildAt(1).findViewById(502)));
		waitForImages(list.getChildAt(0).findViewById(501), list.getChildAt(2).findViewById(501));
	}
}
