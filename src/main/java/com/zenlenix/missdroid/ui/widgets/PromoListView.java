/*
 * Builds a vertical list with a category heading on top, followed by promo item cards inflated
 * from a layout. On screens at least 530dp wide the cards sit two per row, and on narrower screens
 * one per row. Each card's image view is registered under its item's image key. Once every card is
 * built, a PromoImageLoader thread loads those images and posts refreshRunnable to the Handler for
 * each one. Each post runs showNextImage, which applies the oldest queued drawable as the matching
 * view's background, and the loader quits early once stopped is set.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.PromoItem;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.zenlenix.missdroid.support.GameConstants;
import com.zenlenix.missdroid.support.ScreenDimensions;
import com.zenlenix.missdroid.support.ScreenUtils;
import com.zenlenix.missdroid.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromoListView extends LinearLayout {
	/**
	 * Volatile because the loader thread reads it while another thread may set it.
	 */
	volatile boolean stopped = false;
	final Handler handler = new Handler();
	final Runnable refreshRunnable = new PromoRefreshRunnable(this);

	/**
	 * Keyed by image key, not item id, so when items share an image key only the last card's view
	 * is kept and the earlier cards never receive the image.
	 */
	HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Keys that are loaded but not yet applied, oldest first; guarded by this view's lock together
	 * with drawables.
	 */
	List<String> pendingKeys = new ArrayList<String>();

	public PromoListView(Context context, List<PromoItem> promoItemList,
			String category) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		// Rows are built before loading starts so the loader's iteration sees every registered
		// image view.
		populateRows(context, promoItemList, category);

		startImageLoading();
	}

	/**
	 * creates the view for a promotional item
	 */
	private RelativeLayout createPromoView(Context context, PromoItem promoitem) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout promotionView = (RelativeLayout) inflater.inflate(
				R.layout.promotional_item_layout, null);
		// The card id is 1000 plus the item id, e.g. item 12 gives 1012, and the tag carries the
		// PromoItem for the click listener.
		promotionView.setId((int) (1000 + promoitem.id()));
		promotionView.setTag(promoitem);
		// While the tutorial runs the card takes no clicks. Otherwise the context must implement
		// OnClickListener.
		if (GameConstants.isTutorialRunning) {
			promotionView.setOnClickListener(null);
		} else {
			promotionView.setOnClickListener((OnClickListener) context);
		}
		TextView txtPoints = (TextView) promotionView
				.findViewById(R.id.txtPoints);
		TextView lblPoints = (TextView) promotionView
				.findViewById(R.id.lblPoints);
		TextView txtAttack = (TextView) promotionView
				.findViewById(R.id.txtAttack);
		TextView txtDefence = (TextView) promotionView
				.findViewById(R.id.txtDefence);
		TextView txtPromoName = (TextView) promotionView
				.findViewById(R.id.txtPromoName);
		TextView txtPromoItemName = (TextView) promotionView
				.findViewById(R.id.txtPromoItemName);
		TextView txtPromoItemMsg = (TextView) promotionView
				.findViewById(R.id.txtPromoItemMessage);
		// type 10 shows name and message instead of attack and defence
		if (promoitem.type() == 10) {
			LinearLayout llattack = (LinearLayout) promotionView
					.findViewById(R.id.AttackStrength);
			LinearLayout llDefence = (LinearLayout) promotionView
					.findViewById(R.id.DefenceStrength);
			llattack.setVisibility(View.GONE);
			llDefence.setVisibility(View.GONE);
			LinearLayout llnameandmessage = (LinearLayout) promotionView
					.findViewById(R.id.llNameMessage);
			llnameandmessage.setVisibility(View.VISIBLE);

			txtPromoName.setVisibility(View.GONE);
			// Shows the amount before the name, e.g. amount 5 and name Gold give "5 Gold".
			txtPromoItemName.setText(promoitem.amount() + " "
					+ promoitem.name());

			// Each "PLUS " becomes "+", e.g. "PLUS 10 attack" shows as "+10 attack".
			txtPromoItemMsg.setText(promoitem.message()
					.replace("PLUS ", "+"));
			txtPoints.setText(promoitem.points() + "");

		} else {
			txtPoints.setText(promoitem.points() + "");
			txtAttack.setText(promoitem.attack() + "");
			txtDefence.setText(promoitem.defence() + "");
			txtPromoName.setText(promoitem.name());
		}

		ImageView imagePromoItem = (ImageView) promotionView
				.findViewById(R.id.imgPromoItem);
		// Registers the view so the loader fetches this key and showNextImage can find the view.
		imageViews.put("" + promoitem.imageKey(), imagePromoItem);
		return promotionView;
	}

	private void startImageLoading() {
		new PromoImageLoader(this).start();
	}

	/**
	 * Adds the category heading, then item rows in list order, with index acting as a running
	 * cursor over promoItemList.
	 */
	private void populateRows(Context context, List<PromoItem> promoItemList,
			String promotionGroup) {
		// Add the sub heading of promotional group
		LinearLayout llsubheading = new LinearLayout(context);
		llsubheading.setBackgroundResource(R.drawable.subheading_bg);
		llsubheading.setGravity(Gravity.CENTER_VERTICAL);
		llsubheading.setPadding(25, 0, 0, 0);

		TextView tvSubHeader = new TextView(context);
		tvSubHeader.setText(promotionGroup);
		tvSubHeader.setTypeface(Fonts.bold);
		tvSubHeader.setTextSize(13);
		tvSubHeader.setTextColor(Color.WHITE);
		llsubheading.addView(tvSubHeader, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams subheadingparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ScreenUtils.dpToPx(22, context));
		subheadingparams.setMargins(0, 0, 0, 5);
		addView(llsubheading, subheadingparams);

		LinearLayout llpromoItemLayout;
		int index = 0;

		// One pass per complete pair, e.g. 5 items give 2 passes covering items 0 to 3.
		for (int i = 0; i < (promoItemList.size() / 2); i++) {
			llpromoItemLayout = new LinearLayout(context);
			for (int j = 0; j < 2; j++) {
				llpromoItemLayout.addView(createPromoView(context,
						promoItemList.get(index)), new LinearLayout.LayoutParams(
						ScreenUtils.dpToPx(260, context), ScreenUtils.dpToPx(
								50, context)));
				index++;

				// On screens narrower than 530dp, each card goes into its own row at once and a
				// fresh row is started, so a pair becomes two rows. The fresh row left after the
				// second card is dropped because the wide-screen check below fails.
				if (ScreenDimensions.width < ScreenUtils.dpToPx(530, context)) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(ScreenUtils.dpToPx(15, context), 2, 0, 0);

					addView(llpromoItemLayout, params);
					llpromoItemLayout = new LinearLayout(context);
				}
			}

			// On wide screens the pair stays together, and the row is added once both cards are in
			// it.
			if (ScreenDimensions.width >= ScreenUtils.dpToPx(530, context)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(ScreenUtils.dpToPx(15, context), 2, 0, 0);

				addView(llpromoItemLayout, params);
			}
		}

		// With an odd count, the one leftover item gets its own row. For example, 5 items give
		// rows [0,1], [2,3], [4] on wide screens and five single rows on narrow ones.
		if (promoItemList.size() % 2 > 0) {
			llpromoItemLayout = new LinearLayout(context);
			for (int i = 1; i <= promoItemList.size() % 2; i++) {
				llpromoItemLayout.addView(createPromoView(context,
						promoItemList.get(index)), new LinearLayout.LayoutParams(
						ScreenUtils.dpToPx(260, context), ScreenUtils.dpToPx(
								50, context)));
				index++;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(ScreenUtils.dpToPx(15, context), 2, 0, 0);
			addView(llpromoItemLayout, params);

		}
	}

	/**
	 * shows next image
	 */
	final synchronized void showNextImage() {
		String next = "";
		if (pendingKeys.size() > 0) {
			next = pendingKeys.get(0);
			pendingKeys.remove(0);
		}
		if (!next.equals("")) {
			ImageView imageView = imageViews.get(next);
			Drawable drawable = drawables.get(next);
			if (drawable != null && imageView != null) {
				try {
					imageView.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					Log.w(getClass().getSimpleName(), e.getMessage());
				}
				// Marks the view for layout and schedules a redraw so the new background appears.
				imageView.forceLayout();
				this.postInvalidate();
				this.refreshDrawableState();
			}
		}
	}
}
