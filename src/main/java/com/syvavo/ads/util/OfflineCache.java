package com.syvavo.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvavo.ads.AdDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads that were due while the device was offline, kept until the network is back.
 */
public class OfflineCache {

	private static final String PREFS_NAME = "ads_offline_cache";
	private static final String ADS_KEY = "ads";

	public static synchronized void cacheAd(Context context, String campaign, String adType, int zoneId, String medium) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			JSONArray ads = new JSONArray(prefs.getString(ADS_KEY, "[]"));
			ads.put(new JSONObject().put("campaign", campaign).put("adType", adType).put("zoneId", zoneId).put("medium", medium));
			prefs.edit().putString(ADS_KEY, ads.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Dispatches every cached ad; one that is still offline is cached again. */
	public static void flushAll(Context context) {
		JSONArray ads;
		synchronized (OfflineCache.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			try {
				ads = new JSONArray(prefs.getString(ADS_KEY, "[]"));
			} catch (JSONException e) {
				ads = new JSONArray();
			}
			prefs.edit().remove(ADS_KEY).commit();
		}
		if (!DataCollection.isEnabled(context)) {
			return;
		}
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.optJSONObject(i);
			AdDispatcher.dispatchAd(context, ad.optString("campaign"), ad.optString("adType"), ad.optInt("zoneId"), ad.optString("medium"));
		}
	}
}
