package com.syvavo.ads.util;

import android.content.Context;

import com.quaretec.messi.R;
import com.syvavo.ads.AdInitializer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Where the ad server is, and small shared values.
 */
public class CommonUtil {

	/** Minutes of random delay added to a scheduled ad. */
	public static final int DEFAULT_RANDOM_OFFSET = 30;

	private static final String STAGING_KEY = "staging";

	public static boolean staging = false;

	public static void setStaging(Context context, boolean isStaging) {
		staging = isStaging;
		context.getSharedPreferences(AdInitializer.KEYS_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(STAGING_KEY, isStaging).commit();
	}

	public static String getAdServerUrl(Context context) {
		return getServerUrl(context, "requestAds");
	}

	/**
	 * The URL of an ad server method, with the api key. The base URL is the setting in "servers"
	 * named after the string resource that holds its default (staging or production).
	 */
	public static String getServerUrl(Context context, String method) {
		boolean isStaging = context.getSharedPreferences(AdInitializer.KEYS_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(STAGING_KEY, staging);
		int resId = isStaging ? R.string.ad_server_staging_url : R.string.ad_server_url;
		String base = context.getSharedPreferences("servers", Context.MODE_PRIVATE)
				.getString(context.getResources().getResourceEntryName(resId), context.getString(resId));
		return base + method + "?apiKey=" + URLEncoder.encode(AdInitializer.getApiKey(context), StandardCharsets.UTF_8);
	}

	/** The app's icon, or the platform's default one. */
	public static int getIconResId(Context context) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
	}
}
