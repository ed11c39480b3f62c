/*
 * Reads and writes single values in the app's default shared preferences. Each method does nothing
 * when the context is null; getters then return null, and otherwise return null or -1 for a
 * missing key.
 */
package com.talbedor.lib.bi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

	public static void setString(Context context, String preferenceKey,
			String value) {
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (preferences != null) {
				// commit writes synchronously and its success result is ignored.
				preferences.edit().putString(preferenceKey, value).commit();
			}
		}
	}

	public static void setInteger(Context context, String preferenceKey,
			Integer value) {
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (preferences != null) {
				preferences.edit().putInt(preferenceKey, value).commit();
			}
		}
	}

	public static void setLong(Context context, String preferenceKey, Long value) {
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (preferences != null) {
				preferences.edit().putLong(preferenceKey, value).commit();
			}
		}
	}

	public static String getString(Context context, String preferenceKey) {
		String value = null;
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key yields null, the same as a null context.
			value = preferences.getString(preferenceKey, null);
		}
		return value;
	}

	public static Integer getInteger(Context context, String preferenceKey) {
		Integer value = null;
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key yields -1, so a stored -1 cannot be told apart from no value.
			value = preferences.getInt(preferenceKey, -1);
		}
		return value;
	}

	public static Long getLong(Context context, String preferenceKey) {
		Long value = null;
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Absent keys give -1L; null is returned only for a null context.
			value = preferences.getLong(preferenceKey, -1L);
		}
		return value;
	}
}
