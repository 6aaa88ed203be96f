/*
 * Builds list widgets and adapters directly inside a bare RPGParentActivity and reads back the
 * texts, visibilities, tags, click listeners and backgrounds of the rows they make. startHost
 * resets GameState before each test, so the player (gang 7, rank 1) and hasMoreItems start the
 * same every time. Rows are read through small view-tree helpers, and waitForImages holds a test
 * until image backgrounds replace their placeholders. ScreenDimensions.width is set before promo
 * and property lists are built, because it decides how many cards go in a row.
 */
package com.zenlenix.missdroid.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.GangGroup;
import com.geniteam.roleplayinggame.model.LeaderEntry;
import com.geniteam.roleplayinggame.model.Message;
import com.geniteam.roleplayinggame.model.Player;
import com.geniteam.roleplayinggame.model.PromoItem;
import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.model.PropertyType;
import com.geniteam.roleplayinggame.net.ServerRequest;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.ServerTestBase;
import com.zenlenix.missdroid.activities.RPGParentActivity;
import com.zenlenix.missdroid.lite.R;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends ServerTestBase {

	/**
	 * Context for every widget, and also the click listener the rows are expected to get.
	 */
	private RPGParentActivity host;

	@Before
	public void startHost() {
		host = Robolectric.buildActivity(RPGParentActivity.class).setup().get();
		GameState.player = new Player();
		// Gang 7 matches member(7, ...), so that row counts as the player's own.
		GameState.player.setGangId(7);
		// Rank "1" is the one that gets manage buttons; one test later lowers it to "2".
		GameState.player.setRank("1");
		GameState.hasMoreItems = false;
	}

	/** Every view under root with the id, in layout order. */
	private static List<View> all(View root, int id) {
		// Collects depth first, each view before its children; unlike findViewById it returns
		// every match, not only the first.
		List<View> found = new ArrayList<View>();
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Null for a gone or invisible view, so a hidden view's leftover text isn't read as shown.
	 */
	private static String shown(View root, int id) {
		View v = root.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	private static View.OnClickListener listener(View v) {
		// Read through the shadow, since View offers no getter for its click listener.
		return shadowOf(v).getOnClickListener();
	}

	/** Waits until each view's background is no longer its loading placeholder. */
	private static void waitForImages(final List<View> views) throws Exception {
		// Each view's current background is taken as its placeholder, so call this right after the
		// views are built: if an image had already arrived, it would be taken as the placeholder
		// and the wait could not succeed.
		final List<Drawable> placeholders = new ArrayList<Drawable>();
		for (View v : views)
			placeholders.add(v.getBackground());
		waitFor(() -> {
			for (int i = 0; i < views.size(); i++)
				if (views.get(i).getBackground() == placeholders.get(i))
					return false;
			return true;
		});
	}

	@Test
	public void gangGroupRowsShowEachGroupAndVisitCarriesIt() {
		// Respect values sit around the level boundaries: 100, 101, 199, 200 and 0.
		List<GangGroup> groups = Arrays.asList(new GangGroup("Reds", 250, 4, 12, "Join us"),
				new GangGroup("Blues", 100, 1, 3, "Peace"), new GangGroup("Tans", 101, 0, 1, ""),
				new GangGroup("Grey", 199, 0, 1, ""), new GangGroup("Jade", 200, 0, 1, ""),
				new GangGroup("Nil", 0, 0, 1, ""));
		final View[] clicked = new View[1];
		// The click callback keeps the view that was clicked.
		GangGroupAdapter adapter = new GangGroupAdapter(host, 0, groups, v -> clicked[0] = v);
		View row = adapter.getView(0, null, null);
		// Reds' respect 250 gives 250 / 100 + 1 = 3, with integer division.
		assertEquals("Reds 3 4 12 Join us", text(row, R.id.txt_ganggroupname) + " "
				+ text(row, R.id.txt_gangrespectLevel_val) + " " + text(row, R.id.txt_gangWarWons_val) + " "
				+ text(row, R.id.txt_ganggroupmem_val) + " " + text(row, R.id.et_gangmsg));
		row.findViewById(R.id.btn_visit_gang).performClick();
		// The visit button carries the group itself as its tag.
		assertSame(groups.get(0), clicked[0].getTag());
		// respect level: (respect / 100) + 1 above 100, else 1; a recycled row is refilled
		String levels = "";
		for (int i = 1; i < groups.size(); i++)
			levels += text(adapter.getView(i, row, null), R.id.txt_gangrespectLevel_val);
		// Traced: Blues 100 is not above 100, so 1; Tans 101 gives 2; Grey 199 gives 2; Jade 200
		// gives 3; Nil 0 gives 1, making "12231". Each row refills the same recycled view.
		assertEquals("12231", levels);
	}

	/**
	 * The level equals the id, so member 8 shows "Level:8".
	 */
	private static LeaderEntry member(long id, String name, String rank, int gender, boolean fighter) {
		LeaderEntry e = new LeaderEntry();
		e.setId(id);
		e.setName(name);
		e.setRank(rank);
		e.setLevel((int) id);
		e.setGender(gender);
		e.setFighter(fighter);
		return e;
	}

	/** Each row's visible assign and fighter button texts. */
	private String buttons(List<LeaderEntry> members, boolean canManage, boolean hide) {
		// The host is both context and click listener; canManage and hide are the last two flags.
		GangMemberAdapter adapter = new GangMemberAdapter(host, 0, members, host, canManage, hide);
		String s = "";
		for (int i = 0; i < members.size(); i++) {
			View row = adapter.getView(i, null, null);
			// A hidden button shows as "null" in the string.
			s += shown(row, R.id.btn_assignrole) + "/" + shown(row, R.id.btn_addToFighters) + " ";
		}
		return s.trim();
	}

	@Test
	public void gangMemberRowsShowMembersAndTheBossGetsButtonsOnOthers() {
		// Me (id 7) is the player; Ace is rank 3, gender 2 and a fighter; Bo is rank 2, gender 1
		// and not a fighter.
		List<LeaderEntry> members = Arrays.asList(member(7, "Me", "1", 1, false), member(8, "Ace", "3", 2, true),
				member(9, "Bo", "2", 1, false));
		GangMemberAdapter adapter = new GangMemberAdapter(host, 0, members, host, true, false);
		View row = adapter.getView(1, null, null);
		// Rank "3" reads "( Member )".
		assertEquals("Ace ( Member ) Level:8", text(row, R.id.txt_membername) + " " + text(row, R.id.txt_memberrank)
				+ " " + text(row, R.id.txt_gangmem_lvl));
		// Gender 2 gets the female picture and gender 1 the male one.
		assertEquals(R.drawable.female,
				shadowOf(row.findViewById(R.id.ll_img).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.male, shadowOf(adapter.getView(0, null, null).findViewById(R.id.ll_img)
				.getBackground()).getCreatedFromResId());
		View fighterButton = row.findViewById(R.id.btn_addToFighters);
		assertSame(members.get(1), fighterButton.getTag());
		assertSame(host, listener(fighterButton));
		assertSame(members.get(1), row.findViewById(R.id.btn_assignrole).getTag());

		// Traced: the player's own row gets neither button; Ace is a fighter, so "Remove from
		// fighters"; Bo isn't, so "Add to fighters".
		assertEquals("null/null Assign/Remove from fighters Assign/Add to fighters", buttons(members, true, false));
		// hideFighterButtons: current fighters get no fighter button
		assertEquals("null/null Assign/null Assign/Add to fighters", buttons(members, true, true));
		// Without canManage no row gets buttons.
		assertEquals("null/null null/null null/null", buttons(members, false, false));
		GameState.player.setRank("2");
		// At rank "2" no row gets buttons, even with canManage.
		assertEquals("null/null null/null null/null", buttons(members, true, false));
		// a recycled row that showed buttons shows none for an underboss
		adapter.getView(2, row, null);
		// The row was last filled at rank 1 with both buttons showing; refilling it now must hide
		// them.
		assertNull(shown(row, R.id.btn_assignrole));
		assertNull(shown(row, R.id.btn_addToFighters));
	}

	@Test
	public void messageRowsGetReplyButtonsAndAMoreButton() {
		// hasMoreItems makes the list end with a More button, id 2003.
		GameState.hasMoreItems = true;
		List<Message> messages = Arrays.asList(new Message(5, "Ann", "  Meet at noon \n", "2 min ago"),
				new Message(0, "Game", "Welcome", "1 h ago"));
		// The children are built in the constructor, as the last check relies on without any
		// setContentView.
		MessageListView view = new MessageListView(host, messages);
		host.setContentView(view);
		// Two message rows plus the More button.
		assertEquals(3, view.getChildCount());
		View first = view.getChildAt(0);
		// 6000 is the id of a row's text holder: child 0 the sender, child 1 the body.
		assertEquals("Ann", ((TextView) ((ViewGroup) first.findViewById(6000)).getChildAt(0)).getText());
		// spaces typed around the body are trimmed
		assertEquals("Meet at noon", ((TextView) ((ViewGroup) first.findViewById(6000)).getChildAt(1)).getText());
		View reply = first.findViewById(6060);
		// The reply button's tag is the message id, as a Long.
		assertEquals(5L, reply.getTag());
		assertSame(host, listener(reply));
		// The message with id 0, from "Game", gets no reply button.
		assertEquals(0, all(view.getChildAt(1), 6060).size());
		assertSame(host, listener(view.findViewById(2003)));

		GameState.hasMoreItems = false;
		assertNull(new MessageListView(host, messages).findViewById(2003));
	}

	@Test
	public void promoCardsGoTwoToARowOnWideScreensAndTheirImagesArrive() throws Exception {
		// The arguments follow id, type, name, amount, message, points, attack, defence and image
		// key; type 10 shows an amount with a message, type 1 shows a name with attack and
		// defence.
		List<PromoItem> items = Arrays.asList(new PromoItem(7, 10, "Cash", 500, "PLUS 5 Attack", 20, 0, 0, "p7"),
				new PromoItem(8, 1, "Knife", 0, "", 10, 12, 4, "p8"), new PromoItem(9, 1, "Gun", 0, "", 30, 20, 9, "p9"));
		// At 600dp two cards fit in a row; at 400dp each card takes its own row.
		ScreenDimensions.width = ScreenUtils.dpToPx(600, host);
		PromoListView view = new PromoListView(host, items, "Weapons");
		host.setContentView(view);
		// heading, a row of two, a row of one
		assertEquals(3, view.getChildCount());
		// Each card's id is 1000 plus its item's id.
		View cash = view.findViewById(1007), knife = view.findViewById(1008);
		// The amount is shown before the name, and a message's leading "PLUS " becomes "+".
		assertEquals("500 Cash +5 Attack 20", shown(cash, R.id.txtPromoItemName) + " "
				+ shown(cash, R.id.txtPromoItemMessage) + " " + text(cash, R.id.txtPoints));
		assertNull(shown(cash, R.id.txtPromoName));
		assertEquals(View.GONE, cash.findViewById(R.id.AttackStrength).getVisibility());
		assertEquals("Knife 12 4 10", shown(knife, R.id.txtPromoName) + " " + shown(knife, R.id.txtAttack) + " "
				+ shown(knife, R.id.txtDefence) + " " + text(knife, R.id.txtPoints));
		assertEquals(View.GONE, knife.findViewById(R.id.llNameMessage).getVisibility());
		assertSame(host, listener(knife));
		waitForImages(all(view, R.id.imgPromoItem));

		ScreenDimensions.width = ScreenUtils.dpToPx(400, host);
		// The heading and three rows of one.
		assertEquals(4, new PromoListView(host, items, "Weapons").getChildCount());
	}

	private static Property lot(long id, String name, PropertyType type, double price, int count, boolean available) {
		// Income is a hundredth of the price: 3000 gives 30.
		return new Property(id, name, type, price, price / 100, count, ServerRequest.baseUrl + "images/lot" + id
				+ ".png", available);
	}

	/** The property cards' names in order, "<-" marking the one with the arrow. */
	private static String cards(View view) {
		String names = "";
		for (View card : all(view, 499)) {
			View arrow = card.findViewById(R.id.ArrowBuyProperty);
			names += text(card, R.id.txtPropertyName)
					+ (arrow != null && arrow.getVisibility() == View.VISIBLE ? "<-, " : ", ");
		}
		return names;
	}

	@Test
	public void propertyListShowsFiguresSectionsAndTheArrowOnTheCheapestLot() throws Exception {
		// These give the net figure 500 - 1700 = -1,200, shown between them.
		GameState.player.setIncome(500);
		GameState.player.setUpkeep(1700);
		GameState.properties = Arrays.asList(lot(1, "Lot A", PropertyType.UNDEVELOPED, 5000, 0, true),
				lot(2, "Lot B", PropertyType.UNDEVELOPED, 3000, 1, true),
				lot(3, "Lot C", PropertyType.UNDEVELOPED, 1000, 0, false),
				lot(4, "Lot D", PropertyType.UNDEVELOPED, 3000, 0, true),
				lot(5, "Mall", PropertyType.DEVELOPED, 90000, 2, false),
				lot(6, "Arms works", PropertyType.FACTORIES, 0, 1, true));
		// At 230dp two cards fit in a row, so the three lots shown take a row of two and a row of
		// one.
		ScreenDimensions.width = ScreenUtils.dpToPx(230, host);
		PropertyListView view = new PropertyListView(host);
		host.setContentView(view);
		assertEquals("500 -1,200 1,700", text(view, 731) + " " + text(view, 732) + " " + text(view, 733));
		// figures, header, rows of two and one, header, a row of one; no factories section
		assertEquals(6, view.getChildCount());
		assertEquals("Undeveloped Lots", ((TextView) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getText());
		List<View> cards = all(view, 499);
		// the unavailable, unowned lot is left out; the first of the cheapest available lots gets the arrow
		assertEquals("Lot A, Lot B<-, Lot D, Mall, ", cards(view));
		// Lot B: its count 1, price 3,000 and income 30.
		assertEquals("1 3,000 30", text(cards.get(1), 502) + " " + text(cards.get(1), 1502) + " "
				+ text(cards.get(1), 742));
		// The fourth card is Mall; as unavailable it gets the inactive background.
		assertEquals(R.drawable.weapons_bg_inactive, shadowOf(cards.get(3).getBackground()).getCreatedFromResId());
		waitForImages(all(view, R.id.imgproperty));

		// With a factory owned, the Factories section shows and comes first; in this build no card
		// carries the arrow.
		GameState.player.setFactories(1);
		view = new PropertyListView(host);
		assertEquals("Factories Lots", ((TextView) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getText());
		assertEquals("Arms works, Lot A, Lot B, Lot D, Mall, ", cards(view));
	}
}
