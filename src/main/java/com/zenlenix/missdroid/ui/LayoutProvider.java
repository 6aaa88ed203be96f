/*
 * Lazily builds and caches one shared LayoutIdSource in a static field. Both branches of the
 * 480x320 screen check create a LayoutIds, so screen size never changes the result.
 */
package com.zenlenix.missdroid.ui;

import com.zenlenix.missdroid.support.ScreenDimensions;

public class LayoutProvider {
	
	public static LayoutIdSource instance = null;
	
	public static LayoutIdSource getInstance(){
		
		if(instance == null){
			if(ScreenDimensions.width == 480 && ScreenDimensions.height == 320){
				
				instance = new LayoutIds();
				
			}
			else {
				instance = new LayoutIds();
						
			}
				
		}
		
		return instance;
		
	}

}
