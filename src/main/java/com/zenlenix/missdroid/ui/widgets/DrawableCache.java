package com.zenlenix.missdroid.ui.widgets;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What DrawableLoaderThread works on: the names to load (with the view each is for), the drawables loaded so far and their
 * names in load order, and the task it posts to the handler after each one.
 */
class DrawableCache {
	final HashMap<String, ImageView> pending = new HashMap<String, ImageView>();
	volatile boolean cancelled = false;
	final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	final List<String> loaded = new ArrayList<String>();
	final Handler handler = new Handler();
	Runnable updateTask;
}
