package com.zenlenix.missdroid.support;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.zenlenix.missdroid.activities.Dashboard;

/**
 * Values that the screens share while the app runs.
 */
public class GameConstants {

	/** The market the build was published on: statusIdle for google, statusDone for amazon. */
	public static final int statusIdle = 0;
	public static final int statusDone = 1;
	public static int initialStatus = statusIdle;

	/** The tutorial is running. */
	public static boolean isAdLoaded = false;
	/** A FightActions screen is open. */
	public static boolean isFacebookConnected = false;
	/** This device's id. */
	public static String screenTitle = "";
	/** The platform's SDK level. */
	public static int selectedTab = 0;
	/** An alpha, 0 to 255, for the guide arrows. */
	public static int pixelOffset = 255;

	public static Dashboard dashBoardScreen = null;
	public static Activity fightActionsScreen = null;
	public static boolean fightWon = false;
	public static boolean needsReload = false;
	/** The icon that the next ItemDialog shows. */
	public static Drawable iconDrawableOne = null;
	public static Drawable levelProgressDrawable = null;
}
