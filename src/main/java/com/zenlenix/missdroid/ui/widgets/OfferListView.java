/*
 * Builds a vertical list with one card per offer. Each card has a top strip, a middle row holding
 * a 48x48 image, the offer name and an avail button, and a bottom strip. While the cards are
 * built, each image view is registered by offer id. Once every card exists, an OfferImageLoader
 * thread loads the images and, for each one, posts refreshRunnable to this view's Handler. Each
 * post runs showNextImage on the Handler's thread, which takes the oldest queued key and sets its
 * drawable as that image view's background.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniteam.roleplayinggame.model.Offer;
import com.geniteam.roleplayinggame.utils.Fonts;
import com.zenlenix.missdroid.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferListView extends LinearLayout {

	/**
	 * Bound to the looper of the thread that constructs the view, so posts made from the loader
	 * thread run showNextImage on that thread instead.
	 */
	final Handler handler = new Handler();
	final Runnable refreshRunnable = new OfferRefreshRunnable(this);

	/**
	 * OfferImageLoader writes drawables and pendingKeys under this view's lock. showNextImage
	 * reads them and empties pendingKeys one key per call.
	 */
	HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Keyed by the offer id as text. The loader iterates these keys, so the map must be complete
	 * before loading starts.
	 */
	HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	List<String> pendingKeys = new ArrayList<String>();

	public OfferListView(Context context, List<Offer> offersList) {
		super(context);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < offersList.size(); i++) {
			LinearLayout llOffer = createOfferView(context, offersList.get(i));
			// Each card is 455 pixels wide and has a 5-pixel gap below it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					455, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 5);
			addView(llOffer, params);
		}
		// Started only after all cards are built, because the loader iterates imageViews and would
		// not see a view registered later.
		startImageLoading();
	}

	/**
	 * creates a view for the offer passed in
	 */
	private LinearLayout createOfferView(Context context, Offer offer) {
		LinearLayout offerlayout = new LinearLayout(context);
		offerlayout.setOrientation(LinearLayout.VERTICAL);
		ImageView imgTop = new ImageView(context);
		imgTop.setImageResource(R.drawable.bg_top);
		LinearLayout.LayoutParams imageviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		offerlayout.addView(imgTop, imageviewParams);
		// middle
		RelativeLayout relativeMainlayout = new RelativeLayout(context);
		relativeMainlayout.setBackgroundResource(R.drawable.bg_middle);

		// ivOffers
		ImageView imgOffers = new ImageView(context);
		// The name text is laid out right of this id (501) and left of the button's id (1400), so
		// the RelativeLayout rules below depend on both ids.
		imgOffers.setId(501);
		imgOffers.setBackgroundResource(R.drawable.loading_offers);
		// Two offers with the same id share one key, so the later image view replaces the earlier
		// one and the earlier one keeps its loading background.
		imageViews.put("" + offer.id(), imgOffers);
		RelativeLayout.LayoutParams imgOffersParams = new RelativeLayout.LayoutParams(48, 48);
		imgOffersParams.setMargins(6, 0, 0, 0);
		relativeMainlayout.addView(imgOffers, imgOffersParams);

		// btnAvailed
		Button btnAvailed = new Button(context);
		btnAvailed.setId(1400);
		btnAvailed.setBackgroundResource(R.drawable.avail_button);
		// The tag hands the listener the Offer behind the clicked button; the context must
		// implement OnClickListener or the cast throws ClassCastException.
		btnAvailed.setTag(offer);
		btnAvailed.setOnClickListener((OnClickListener) context);
		RelativeLayout.LayoutParams btnAvailedParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnAvailedParams.setMargins(0, 0, 10, 0);
		btnAvailedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeMainlayout.addView(btnAvailed, btnAvailedParams);

		// tvOfferName

		TextView tvOfferName = new TextView(context);
		tvOfferName.setId(502);
		tvOfferName.setText(offer.name());
		tvOfferName.setTypeface(Fonts.regular);
		tvOfferName.setTextColor(Color.rgb(225, 193, 30));
		tvOfferName.setTextSize(18);
		RelativeLayout.LayoutParams tvOfferNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvOfferNameParams.setMargins(5, 5, 5, 10);
		tvOfferNameParams.addRule(RelativeLayout.RIGHT_OF, imgOffers.getId());
		tvOfferNameParams.addRule(RelativeLayout.LEFT_OF, btnAvailed.getId());
		relativeMainlayout.addView(tvOfferName, tvOfferNameParams);
		offerlayout.addView(relativeMainlayout,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// add the bottom of offer view
		ImageView imgBottom = new ImageView(context);
		imgBottom.setImageResource(R.drawable.bg_bottom);
		LinearLayout.LayoutParams imgBottomParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		offerlayout.addView(imgBottom, imgBottomParams);
		return offerlayout;
	}

	private void startImageLoading() {
		new OfferImageLoader(this).start();
	}

	/**
	 * Runs once per post and removes at most one key, oldest first, so keys queued as 3, 7, 9 are
	 * applied in three calls: 3, then 7, then 9.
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
			// Skips the key if the loader stored a null drawable or no view is registered under
			// it; the key is consumed either way.
			if (drawable != null && imageView != null) {

				try {
					imageView.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					Log.w(getClass().getSimpleName(), e.getMessage());
				}
				// Marks the image view for layout and requests a redraw so the new background
				// shows.
				imageView.forceLayout();
				this.postInvalidate();
				this.refreshDrawableState();
			}
		}
	}

}
