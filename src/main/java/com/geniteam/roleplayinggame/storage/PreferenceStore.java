/*
 * Reads and writes single values in a private SharedPreferences file named by the caller, so
 * saving and reading must pass the same name for a value to be found. Each save commits at once on
 * the calling thread. A read returns "" for a missing string and 0 for a missing position.
 */
package com.geniteam.roleplayinggame.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads the values that the game keeps on the device, in the SharedPreferences that the
 * caller names.
 */
public class PreferenceStore {

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; each call looks the file up again by
	 * name.
	 */
	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveEmail(Context context, String name, String email) {
		// commit writes synchronously and returns a success flag that these methods drop; a later
		// save under the same key replaces the earlier value.
		prefs(context, name).edit().putString("email", email).commit();
	}

	public static String getEmail(Context context, String name) {
		return prefs(context, name).getString("email", "");
	}

	public static void savePassword(Context context, String name, String password) {
		prefs(context, name).edit().putString("password", password).commit();
	}

	public static String getPassword(Context context, String name) {
		return prefs(context, name).getString("password", "");
	}

	public static void saveCrashedPackage(Context context, String name, String packageName) {
		prefs(context, name).edit().putString("crashedPackage", packageName).commit();
	}

	public static String getCrashedPackage(Context context, String name) {
		return prefs(context, name).getString("crashedPackage", "");
	}

	public static void saveWeaponCountPosition(Context context, String name, int position) {
		prefs(context, name).edit().putInt("weaponCountPosition", position).commit();
	}

	public static int getWeaponCountPosition(Context context, String name) {
		return prefs(context, name).getInt("weaponCountPosition", 0);
	}

	public static void savePropertyCountPosition(Context context, String name, int position) {
		prefs(context, name).edit().putInt("propertyCountPosition", position).commit();
	}

	public static int getPropertyCountPosition(Context context, String name) {
		return prefs(context, name).getInt("propertyCountPosition", 0);
	}
}
