/*
 * On a background thread, walks the names in the cache's pending keys and loads each drawable
 * through AssetLoader. Each loaded drawable goes into drawables, its name is added to loaded, and
 * updateTask is posted to the cache's handler. The loop stops early once cancelled is set, and a
 * name whose load throws is skipped.
 */
package com.zenlenix.missdroid.ui.widgets;

import android.graphics.drawable.Drawable;

import com.geniteam.roleplayinggame.images.AssetLoader;

import java.util.Iterator;

class DrawableLoaderThread extends Thread {
	
	final DrawableCache cache;
	
	DrawableLoaderThread(DrawableCache cache){
		this.cache = cache;
	}
	
	@Override
	public void run() {
		
		Iterator<String> iterator = cache.pending.keySet().iterator();
		while (iterator.hasNext() && !cache.cancelled) {
			String name = iterator.next();
			
			try {
				Drawable d = AssetLoader.loadDrawable(name);
				cache.drawables.put(name, d);
				cache.loaded.add(name);
				cache.handler.post(cache.updateTask);
			}
			catch(java.lang.Exception ex){
				continue;
			}
		}
	}
}
