package com.zenlenix.missdroid.support;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.zenlenix.missdroid.activities.Dashboard;

/**
 * Values that the screens share while the app runs.
 */
public class GameConstants {

	/** The market the build was published on. */
	public static final int marketGoogle = 0;
	public static final int marketAmazon = 1;
	public static int market = marketGoogle;

	public static boolean isTutorialRunning = false;
	public static boolean isFightActionsOpen = false;
	public static String deviceId = "";
	public static int sdkLevel = 0;
	/** An alpha, 0 to 255, for the guide arrows. */
	public static int arrowAlpha = 255;

	public static Dashboard dashBoardScreen = null;
	public static Activity fightActionsScreen = null;
	public static boolean fightWon = false;
	public static boolean needsReload = false;
	/** The icon that the next ItemDialog shows. */
	public static Drawable itemDialogIcon = null;
	public static Drawable levelProgressDrawable = null;
}
