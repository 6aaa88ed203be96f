package com.zenlenix.missdroid.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.geniteam.roleplayinggame.storage.PreferenceStore;
import com.geniteam.roleplayinggame.utils.Sections;
import com.zenlenix.missdroid.activities.Fight;
import com.zenlenix.missdroid.activities.Godfather;
import com.zenlenix.missdroid.activities.Hitlist;
import com.zenlenix.missdroid.activities.Jobs;
import com.zenlenix.missdroid.activities.Properties;
import com.zenlenix.missdroid.activities.Recruit;
import com.zenlenix.missdroid.activities.Weapons;
import com.zenlenix.missdroid.lite.R;

import java.util.Map;

/**
 * Helpers that the screens share: sizes, messages, the crash record and analytics.
 */
public class ScreenUtils {

	public static boolean soundEnabled = false;
	public static int loginState = 0;
	public static String password = "";
	public static String email = "";

	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Rank "1" and "2" are the gang's two leading roles. */
	public static String getRankName(String rank) {
		if ("1".equals(rank))
			return "Boss";
		if ("2".equals(rank))
			return "Underboss";
		return "Member";
	}

	/** Unbinds the drawables of a view tree. */
	public static void releaseViews(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				releaseViews(((ViewGroup) view).getChildAt(i));
	}

	/** The package name that the crash handler recorded, cleared once read; "" when none. */
	public static String getCrashedPackageName(Context context) {
		String packageName = PreferenceStore.getCrashedPackage(context, "md_userdata");
		if (!packageName.equals(""))
			PreferenceStore.saveCrashedPackage(context, "md_userdata", "");
		return packageName;
	}

	/**
	 * Params for the direct child of a FrameLayout root: it fills the root, so the screen fits the window
	 * that it gets (the display less the title bar, when there is one).
	 */
	public static FrameLayout.LayoutParams getScreenLayoutParams(Context context) {
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.dialog_title))
				.setMessage(message).setPositiveButton(context.getString(R.string.txt_ok), null).show();
	}

	/** Shows the message, then finishes the activity. */
	public static void showFatalError(final Activity activity, String message) {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title))
				.setMessage(message).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/** Starts the section's screen from the Dashboard. */
	public static void openSection(int section) {
		Activity dashboard = GameConstants.dashBoardScreen;
		Class<?> screen = section == Sections.jobs ? Jobs.class
				: section == Sections.weapons ? Weapons.class
				: section == Sections.properties ? Properties.class
				: section == Sections.fight ? Fight.class
				: section == Sections.recruit ? Recruit.class
				: section == Sections.hitlist ? Hitlist.class : Godfather.class;
		dashboard.startActivity(new Intent(dashboard, screen));
	}

	/** Analytics stand-in: the screen goes to the log. */
	public static void trackScreen(String screen) {
		Log.i("Analytics", "screen " + screen);
	}

	/** Analytics stand-in: the event goes to the log. */
	public static void logEvent(String event) {
		Log.i("Analytics", "event " + event);
	}

	public static void logEvent(String event, Map<String, String> data) {
		Log.i("Analytics", "event " + event + " " + data);
	}

	/** Whether the server may suggest mercenaries for a fight: 0, never. */
	public static int getMercSuggest() {
		return 0;
	}
}
