package com.syvavo.ads.filter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The frequency cap: at most MAX_ADS ads in a window of a day, which starts with its first ad.
 */
public class AdCapper {

	public static final int MAX_ADS = 2;
	private static final long WINDOW = 24L * 60 * 60 * 1000;

	private static final String PREFS_NAME = "ads_capper";
	private static final String WINDOW_START_KEY = "window_start";
	private static final String COUNT_KEY = "count";

	public static synchronized boolean isWithinCap(Context context) {
		SharedPreferences prefs = getPrefs(context);
		long now = Calendar.getInstance().getTimeInMillis();
		return now - prefs.getLong(WINDOW_START_KEY, 0) >= WINDOW || prefs.getInt(COUNT_KEY, 0) < MAX_ADS;
	}

	/** Counts a shown ad. */
	public static synchronized void recordShown(Context context) {
		SharedPreferences prefs = getPrefs(context);
		long now = Calendar.getInstance().getTimeInMillis();
		if (now - prefs.getLong(WINDOW_START_KEY, 0) >= WINDOW) {
			prefs.edit().putLong(WINDOW_START_KEY, now).putInt(COUNT_KEY, 1).commit();
		} else {
			prefs.edit().putInt(COUNT_KEY, prefs.getInt(COUNT_KEY, 0) + 1).commit();
		}
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
