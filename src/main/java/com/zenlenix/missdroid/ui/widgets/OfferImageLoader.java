/*
 * Background thread that walks the view's image map, loads each key's drawable through
 * AssetLoader, stores it and queues the key under the view's lock, then posts the view's refresh
 * runnable once per loaded key so the Handler's thread applies the images one at a time.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.geniteam.roleplayinggame.images.AssetLoader;

import java.util.Iterator;

class OfferImageLoader extends Thread {
	final OfferListView adapter;

	OfferImageLoader(OfferListView adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		for (Iterator<String> itr = adapter.imageViews.keySet().iterator(); itr
				.hasNext();) {
			try {
				String key = itr.next();
				Drawable img = AssetLoader.loadDrawable(key);
				// Under the view's lock, which showNextImage holds while it reads them.
				synchronized (adapter) {
					adapter.drawables.put(key, img);
					adapter.pendingKeys.add(key);
				}
				adapter.handler.post(adapter.refreshRunnable);
			} catch (Exception e) {
				// A failed load is logged and skipped, so that key is never queued and its view
				// keeps the loading background.
				Log.w(getClass().getSimpleName(), e.getMessage());
			}
		}
	}
}
