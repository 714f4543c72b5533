/*
 * Stores and reads single booleans, ints, longs and strings under keys the caller chooses, all in
 * one private preferences file of the application context. Each call fetches that file again
 * through getPrefs, and each setter writes one key and returns without waiting for the disk.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across starts in the SharedPreferences file named by
 * GenericConstants.KEY_SHARED_PREFS. A getter gives null, 0 or false when nothing is stored.
 */
public class SharedPrefs {

	/**
	 * MODE_PRIVATE limits the file to this app; every getter and setter goes through this lookup.
	 */
	private static SharedPreferences getPrefs() {
		return App.getAppCtx().getSharedPreferences(GenericConstants.KEY_SHARED_PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getSharedPrefsBool(String key) {
		return getPrefs().getBoolean(key, false);
	}

	public static int getSharedPrefsInt(String key) {
		return getPrefs().getInt(key, 0);
	}

	public static long getSharedPrefsLong(String key) {
		return getPrefs().getLong(key, 0);
	}

	public static String getSharedPrefsString(String key) {
		return getPrefs().getString(key, null);
	}

	/**
	 * apply() changes the in-memory values at once and writes to disk later, so a getter called
	 * right after sees the new value, but a failed disk write is not reported to the caller.
	 */
	public static void setSharedPrefsBool(String key, boolean val) {
		getPrefs().edit().putBoolean(key, val).apply();
	}

	public static void setSharedPrefsInt(String key, int val) {
		getPrefs().edit().putInt(key, val).apply();
	}

	public static void setSharedPrefsLong(String key, long val) {
		getPrefs().edit().putLong(key, val).apply();
	}

	public static void setSharedPrefsString(String key, String val) {
		getPrefs().edit().putString(key, val).apply();
	}
}
