/*
 * Handles the install-referrer broadcast. The referrer string is URL-decoded and stored whole
 * under "referrer", then split into key=value pairs. Only the five utm keys are saved to shared
 * preferences. utm_source is also logged to SyvavoBI and EasyTracker. getReferralParams reads the
 * stored utm values back.
 */
package com.syvavo.livewallpaper.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syvavo.livewallpaper.service.SyvavoContext;
import com.talbedor.lib.bi.SyvavoBI;
import com.talbedor.lib.lwpbi.SyvavoLwpBi;
import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

	private static final String PREFS_NAME = "ReferralParamsFile";
	private static final String[] utmKeys = {"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		// Touching the extras forces them to be unparcelled; bail out if that fails
		try {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				// The result is unused; the call only forces the extras to be unpacked, so a bad
				// bundle throws here and the method returns before doing any work.
				if (extras.containsKey(null)) {}
			}
		} catch (final Exception e) {
			return;
		}
		
		try {
			SyvavoLwpBi.initialize(context);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		final Map params = new HashMap();
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			String referrer = intent.getStringExtra("referrer");
			if (referrer != null && referrer.length() != 0) {
				try {
					// If decoding fails, the still-encoded string is saved and parsed.
					referrer = URLDecoder.decode(referrer, "UTF-8");
				} catch (final Exception e4) {
					e4.getStackTrace();
				}
				saveReferrer(context, referrer);
				final String[] values = referrer.split("&");
				for (int i = 0; i < values.length; ++i) {
					// Pieces without "=" are skipped, e.g. "utm_source=ads&x" keeps only
					// utm_source. "a=b=c" keeps "b" as the value of "a".
					final String[] keyValue = values[i].split("=");
					if (keyValue.length < 2) {
						continue;
					}
					// A repeated key keeps its last value.
					params.put(keyValue[0], keyValue[1]);
				}
				saveReferralParams(context, params);
			}
		}
	}
	
	/**
	 * Keys that were never stored are left out, so the map holds at most the five utm keys.
	 */
	public static Map getReferralParams(Context context) {
		Map map = new HashMap<String, String>();
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFS_NAME, 0);
		for (String key : utmKeys) {
			String value = sharedPreferences.getString(key, null);
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}
	
	public static void saveReferralParams(Context context, Map params) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		EasyTracker tracker = (EasyTracker) SyvavoContext.getService(context, "analytic");
		for (String key : utmKeys) {
			String value = (String) params.get(key);
			if(value != null) {
				if(key.contains("utm_source")){
					SyvavoBI.logEvent(context, key, value);
					EasyTracker.b().f(key + "=" + value);
				}
				editor.putString(key, value);
			}
		}		
		// commit writes synchronously, before the receiver returns.
		editor.commit();
	}
	
	public static void saveReferrer(Context context, String referrer) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("referrer", referrer);
		editor.commit();
	}
}
