/*
 * Builds a vertical screen of the player's properties. An income stats box sits on top, followed
 * by a factories section when the player has factories, then undeveloped lots and developed
 * places, each section a heading over rows of cards. Properties come from GameState and are first
 * split by type. Each section shows only the properties that are available or owned, with as many
 * 110dp slots per row as the screen width fits. Each card gets its image through ImageFetcher and
 * its Property as tag, clicks go to the context, and for a player without factories the cheapest
 * available undeveloped lot gets an animated arrow.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Property;
import com.geniteam.roleplayinggame.model.PropertyType;
import com.geniteam.roleplayinggame.utils.DisplayUtils;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.geniteam.roleplayinggame.utils.GameState;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ImageFetcher;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view listing properties grouped by type
 * 
 */
public class PropertyListView extends LinearLayout {

	/**
	 * The three lists are filled by categorizeProperties in GameState order and are read while the
	 * constructor builds the sections.
	 */
	private List<Property> undevelopedLots;
	private List<Property> developedPlaces;
	private List<Property> factoryLots;
	private final Handler handler = new Handler();
	/**
	 * Written by stopLoading; volatile so a write from one thread is seen by others.
	 */
	private volatile boolean stopped = false;
	private ImageFetcher imageFetcher;

	/**
	 * initialisation
	 */
	public PropertyListView(Context context) {
		super(context);
		this.imageFetcher = new ImageFetcher(context.getApplicationContext());
		setOrientation(LinearLayout.VERTICAL);
		// Must run before any section is built, since the sections read the lists it fills.
		categorizeProperties();
		RelativeLayout subheading = createIncomeStatsView(context);

		LinearLayout.LayoutParams statsLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPx(53,
						context));
		// The stats box is 53dp tall and centred, with 5dp margins on the sides and bottom and 3dp
		// on top.
		statsLP.setMargins(ScreenUtils.dpToPx(5, context), ScreenUtils.dpToPx(
				3, context), ScreenUtils.dpToPx(5, context), ScreenUtils
				.dpToPx(5, context));
		statsLP.gravity = Gravity.CENTER_HORIZONTAL;

		this.addView(subheading, statsLP);

		// factories lots header and rows
		if (GameState.player.hasFactories()) {
			// factories lots header
			LinearLayout layout = createHeaderView(context, "Factories Lots");
			this.addView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPx(22,
							context)));
			// listIndex is a shared cursor used by addPropertyRows, so it is reset to 0 before
			// each section. Without the reset, the next section would start at the previous
			// section's count and index past the end of its own list.
			listIndex = 0;
			// factories lots rows
			addPropertyRows(context, factoryLots);
		}
		// undeveloped lots header
		LinearLayout llUndevelopedLots = createHeaderView(context,
				"Undeveloped Lots");
		this.addView(llUndevelopedLots, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPx(22,
						context)));
		listIndex = 0;
		// undeveloped lots row
		addPropertyRows(context, undevelopedLots);
		LinearLayout llDevelopedPlaces = createHeaderView(context,
				"Developed Places");

		LinearLayout.LayoutParams llDevelopedsubpParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.dpToPx(22,
						context));
		// Only this heading gets a 3-pixel gap above it.
		llDevelopedsubpParams.setMargins(0, 3, 0, 0);
		this.addView(llDevelopedPlaces, llDevelopedsubpParams);
		listIndex = 0;
		// developed places rows
		addPropertyRows(context, developedPlaces);
	}

	/**
	 * creates a view for the property passed in
	 */
	private LinearLayout createPropertyView(Context context, Property property) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout propertyView = null;
		// Factory cards use a separate layout that shows just the image and name, with no price,
		// income, count or arrow.
		if (property.type() == PropertyType.FACTORIES) {
			propertyView = (LinearLayout) inflater.inflate(
					R.layout.property_produce_weapon_layout, null);
			ImageView imageProperty = (ImageView) propertyView
					.findViewById(R.id.imgproperty);
			imageProperty.setBackgroundResource(R.drawable.loading_properties);
			loadImage(property.imageUrl(), imageProperty);

			TextView txtPropertyName = (TextView) propertyView
					.findViewById(R.id.txtPropertyName);
			txtPropertyName.setText(property.name());
		} else {
			propertyView = (LinearLayout) inflater.inflate(
					R.layout.property_item_layout, null);
			// Unavailable properties get the inactive background but are still shown and
			// clickable.
			if (property.isAvailable() != true) {
				propertyView.setBackgroundResource(R.drawable.weapons_bg_inactive);
			} else {
				propertyView.setBackgroundResource(R.drawable.weapons_bg);
			}
			if (!GameState.player.hasFactories()) {
				// point an arrow at the cheapest available undeveloped lot
				Property cheapestLot = null;
				// Starting value for the minimum search, so a lot priced at or above it is never
				// chosen. Because the comparison is strict, the earlier lot in GameState order
				// wins a tie.
				double cheapest = 1000000000000000d;
				for (int i = 0; i < GameState.properties.size(); i++) {
					if (GameState.properties.get(i).isAvailable()) {
						if (GameState.properties.get(i).price() < cheapest
								&& GameState.properties.get(i).type() == PropertyType.UNDEVELOPED) {
							cheapest = GameState.properties.get(i).price();
							cheapestLot = GameState.properties.get(i);

						}
					}
				}
				// Compared by reference, which works because categorizeProperties fills the lists
				// with the same objects held in GameState.properties.
				if (cheapestLot == property) {
					Animation myAnimation = android.view.animation.AnimationUtils
							.loadAnimation(context,
									R.anim.shake_right_left);
					// Each cycle lasts 10 s.
					myAnimation.setDuration(10000);
					myAnimation.setRepeatCount(Animation.INFINITE);
					ImageView buyProperty = (ImageView) propertyView
							.findViewById(R.id.ArrowBuyProperty);
					buyProperty.setVisibility(View.VISIBLE);
					buyProperty.setAlpha(GameConstants.arrowAlpha);
					buyProperty.startAnimation(myAnimation);
				}
			}
			ImageView imageProperty = (ImageView) propertyView
					.findViewById(R.id.imgproperty);
			imageProperty.setBackgroundResource(R.drawable.loading_properties);

			loadImage(property.imageUrl(), imageProperty);

			TextView txtPropertyName = (TextView) propertyView
					.findViewById(R.id.txtPropertyName);
			txtPropertyName.setText(property.name());

			TextView txtPropertyIncome = (TextView) propertyView
					.findViewById(R.id.txtIncome);
			// Replaces the layout ids: income is 742 on every card, price is 1500 plus the
			// property id, and count is 500 plus it, so property 8 gives 1508 and 508.
			txtPropertyIncome.setId(742);
			txtPropertyIncome.setText(DisplayUtils.formatAmount(
					property.income()).replace("$", ""));
			TextView txtPropertyPrice = (TextView) propertyView
					.findViewById(R.id.txtPropertyPrice);
			txtPropertyPrice.setId((int) (1500 + property.id()));
			txtPropertyPrice.setText(DisplayUtils.formatAmount(
					property.price()).replace("$", ""));

			TextView txtCount = (TextView) propertyView
					.findViewById(R.id.txtCount);
			txtCount.setId((int) (500 + property.id()));
			txtCount.setText(property.count() + "");
		}
		// Every card shares id 499, so the listener tells cards apart by the Property in the tag;
		// the context must implement OnClickListener or the cast throws.
		propertyView.setId(499);
		propertyView.setTag(property);
		propertyView.setOnClickListener((OnClickListener) context);
		return propertyView;
	}

	/**
	 * creates the factories,undeveloped lots and developed places header
	 */
	private LinearLayout createHeaderView(Context context, String type) {
		LinearLayout llsubheading = new LinearLayout(context);
		llsubheading.setBackgroundResource(R.drawable.subheading_bg);
		llsubheading.setGravity(Gravity.CENTER_VERTICAL);
		llsubheading.setPadding(25, 0, 0, 0);

		TextView tvSubHeader = new TextView(context);
		tvSubHeader.setText(type);
		tvSubHeader.setTypeface(Fonts.bold);
		tvSubHeader.setTextSize(13);
		tvSubHeader.setTextColor(Color.WHITE);
		llsubheading.addView(tvSubHeader, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return llsubheading;
	}

	/**
	 * creates income stats - cash flow,total income and total upkeep
	 */
	private RelativeLayout createIncomeStatsView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout incomeStatsLayout = (RelativeLayout) inflater.inflate(
				R.layout.income_stats_layout, null, false);
		TextView lblTotalIncome = (TextView) incomeStatsLayout
				.findViewById(R.id.lblTotalIncome);
		lblTotalIncome.setTypeface(Fonts.regular);
		TextView txtTotalIncome = (TextView) incomeStatsLayout
				.findViewById(R.id.txtTotalIncome);
		// Ids 731, 732 and 733 replace the layout ids of the income, cash flow and upkeep values,
		// and each value drops any "$" from formatAmount's text.
		txtTotalIncome.setId(731);
		txtTotalIncome.setTypeface(Fonts.bold);
		txtTotalIncome.setText(
				DisplayUtils
						.formatAmount(
								GameState.player
										.totalIncome()).replace("$", ""));

		TextView dollarsign = (TextView) incomeStatsLayout
				.findViewById(R.id.dollarSign);
		dollarsign.setTypeface(Fonts.regular);
		dollarsign.setTextColor(Color.rgb(89, 89, 89));

		TextView lblCashFlow = (TextView) incomeStatsLayout
				.findViewById(R.id.lblCashFlow);
		lblCashFlow.setTypeface(Fonts.regular);
		lblCashFlow.setTextSize(13.33f);
		lblCashFlow.setTextColor(Color.WHITE);

		TextView txtCashFlow = (TextView) incomeStatsLayout
				.findViewById(R.id.txtCashFlow);
		txtCashFlow.setId(732);
		txtCashFlow.setTypeface(Fonts.bold);
		// Cash flow is income minus upkeep, e.g. 500 income and 200 upkeep show 300; it is
		// negative when upkeep is higher.
		txtCashFlow.setText(
				DisplayUtils.formatAmount(
						GameState.player
								.totalIncome()
								- GameState.player
										.totalUpkeep()).replace("$", ""));

		TextView dollarsign1 = (TextView) incomeStatsLayout
				.findViewById(R.id.dollarSign1);
		dollarsign1.setTypeface(Fonts.regular);
		dollarsign1.setTextColor(Color.rgb(89, 89, 89));

		TextView lblTotalUpkeep = (TextView) incomeStatsLayout
				.findViewById(R.id.lblTotalUpkeep);
		lblTotalUpkeep.setTypeface(Fonts.regular);
		TextView txtTotalUpkeep = (TextView) incomeStatsLayout
				.findViewById(R.id.txtTotalUpkeep);
		txtTotalUpkeep.setId(733);
		txtTotalUpkeep.setTypeface(Fonts.bold);
		txtTotalUpkeep.setText(
				DisplayUtils.formatAmount(
						GameState.player
								.totalUpkeep()).replace("$", ""));
		return incomeStatsLayout;
	}

	// Add property rows
	private int listIndex;

	/**
	 * adds rows of the available or owned items in list
	 * 
	 * @param context
	 * @param propertyList
	 *            - properties to be added (e.g. developedPlaces,
	 *            undevelopedLots or factoryLots)
	 */
	private void addPropertyRows(Context context, List<Property> propertyList) {
		// Keeps only properties that are available or owned at least once, in list order.
		List<Property> properties = new ArrayList<Property>();
		for (int j = 0; j < propertyList.size(); j++) {
			Property property = propertyList.get(j);
			if (property.isAvailable() || property.count() > 0) {
				properties.add(property);
			}
		}
		int itemWidth = ScreenUtils.dpToPx(110, context);
		// Slots per row come from the screen width, e.g. 480 px wide with 110dp equal to 165 px
		// gives 2 per row.
		int rowcount = ScreenDimensions.width / itemWidth;
		LinearLayout llRow;
		// Full rows come first, so 5 properties at 2 per row give 2 full rows using listIndex 0 to
		// 3.
		for (int i = 0; i < (properties.size() / rowcount); i++) {
			llRow = new LinearLayout(context);
			for (int j = 0; j < rowcount; j++) {
				LinearLayout propertyItem = createPropertyView(context,
						properties.get(listIndex));
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						ScreenUtils.dpToPx(93, context), ScreenUtils.dpToPx(162,
								context));
				itemParams.setMargins(ScreenUtils.dpToPx(9, context), 0,
						ScreenUtils.dpToPx(9, context), 0);
				llRow.addView(propertyItem, itemParams);
				listIndex++;
			}
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(10, 5, 0, 10);
			this.addView(llRow, rowParams);
		}

		// The leftover, here property 4, goes into a final shorter row.
		if (properties.size() % rowcount > 0) {
			llRow = new LinearLayout(context);
			for (int i = 0; i < properties.size() % rowcount; i++) {
				LinearLayout propertyItem = createPropertyView(context,
						properties.get(listIndex));
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						ScreenUtils.dpToPx(93, context), ScreenUtils.dpToPx(162,
								context));
				itemParams.setMargins(ScreenUtils.dpToPx(9, context), 0,
						ScreenUtils.dpToPx(9, context), 0);
				llRow.addView(propertyItem, itemParams);
				listIndex++;
			}
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(10, 5, 0, 10);
			this.addView(llRow, rowParams);
		}

	}

	/**
	 * starts image loading into the given view
	 * 
	 * @param url
	 * @param imageView
	 */
	private void loadImage(String url, ImageView imageView) {
		// Any exception from the fetcher is ignored, leaving the loading placeholder background in
		// place.
		try {
			this.imageFetcher.loadInto(url, imageView);
		} catch (Exception e) {
		}
	}

	/**
	 * sorts the properties into undeveloped, developed and factory lists
	 */
	private void categorizeProperties() {
		// Rebuilds all three lists from GameState.properties; a property of any other type goes
		// into none of them.
		undevelopedLots = new ArrayList<Property>();
		developedPlaces = new ArrayList<Property>();
		factoryLots = new ArrayList<Property>();
		for (int i = 0; i < GameState.properties.size(); i++) {
			Property property = GameState.properties.get(i);
			if (property.type() == PropertyType.UNDEVELOPED) {
				undevelopedLots.add(property);
			} else if (property.type() == PropertyType.DEVELOPED) {
				developedPlaces.add(property);
			} else if (property.type() == PropertyType.FACTORIES) {
				factoryLots.add(property);
			}
		}
	}

	/**
	 * stops loading then runs garbage collector to free up memory
	 */
	public void stopLoading() {
		stopped = true;

		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
	}

}
