package com.syvavo.ads.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvavo.ads.AdInitializer;

import java.util.UUID;

/**
 * The install's user, known to the ad server by an id made on the first run.
 */
public class User {

	private static final String USER_ID_KEY = "user_id";

	public static void create(Context context) {
		getId(context);
	}

	public static synchronized String getId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AdInitializer.KEYS_PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(USER_ID_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(USER_ID_KEY, id).commit();
		}
		return id;
	}
}
