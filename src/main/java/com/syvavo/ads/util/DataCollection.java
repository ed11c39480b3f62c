package com.syvavo.ads.util;

import android.content.Context;

/**
 * The user's data collection choice for the ads library. While it is off, nothing is tracked and
 * no ad is requested.
 */
public class DataCollection {

	private static final String PREFS_NAME = "ads_data_collection";
	private static final String ENABLED_KEY = "is_enabled";

	public static void setEnabled(Context context, boolean enabled) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(ENABLED_KEY, enabled).commit();
	}

	/** On until the user turns it off. */
	public static boolean isEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(ENABLED_KEY, true);
	}
}
