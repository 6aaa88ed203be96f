/*
 * Background thread that loads the drawable for each promo image key, queues it on the
 * PromoListView under the view's lock, and posts one refresh per loaded key to the view's Handler.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.graphics.drawable.Drawable;

import com.geniteam.roleplayinggame.images.AssetLoader;

import java.util.Iterator;

class PromoImageLoader extends Thread {
	final PromoListView adapter;

	PromoImageLoader(PromoListView adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		for (Iterator<String> itr = adapter.imageViews.keySet().iterator(); itr
				.hasNext() && !adapter.stopped;) {
			String key = itr.next();
			try {
				Drawable img = AssetLoader.loadDrawable(key);
				// Under the view's lock, which showNextImage holds while it reads them.
				synchronized (adapter) {
					adapter.drawables.put(key, img);
					adapter.pendingKeys.add(key);
				}
				adapter.handler.post(adapter.refreshRunnable);
			} catch (Exception e) {
			}
		}
	}
}
