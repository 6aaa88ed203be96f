package com.zenlenix.missdroid.support;

/**
 * The screen's size in pixels, set by StartGame from the display.
 */
public class ScreenDimensions {

	public static int width = 0;
	public static int height = 0;
}
