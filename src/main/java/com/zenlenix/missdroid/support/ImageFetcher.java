package com.zenlenix.missdroid.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL on a worker thread and sets it as the view's background on the UI
 * thread. A failed load leaves the view as it was.
 */
public class ImageFetcher {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageFetcher(Context context) {
		this.context = context;
	}

	public void loadInto(final String url, final ImageView view) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null)
						return;
					handler.post(new Runnable() {
						public void run() {
							view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
