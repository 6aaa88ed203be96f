package com.geniteam.roleplayinggame.utils;

import android.graphics.Typeface;

/**
 * The game's two faces, regular and bold, under the names that the screens use.
 */
public class Fonts {

	public static Typeface regular = Typeface.DEFAULT;
	public static Typeface bold = Typeface.DEFAULT_BOLD;

	public static Typeface messageFont = regular;
	public static Typeface inputFont = regular;
	public static Typeface labelFont = regular;
	public static Typeface valueFont = bold;
	public static Typeface titleTypeface = bold;
}
