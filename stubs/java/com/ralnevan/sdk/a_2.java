// Stand-in for the push SDK's identity of this install (com.ralnevan.sdk, a push messaging
// service that is not rebuilt here): an id made once and kept in the SDK's preferences, and the
// application key kept there.
package com.ralnevan.sdk;

import android.content.Context;

import java.util.UUID;

public class a_2 {
	/** The id of this install. */
	public static String j(Context context) {
		String id = Preferences.getString(context, "INSTALL_ID", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			Preferences.putString(context, "INSTALL_ID", id);
		}
		return id;
	}

	/** The application key, empty until one is stored. */
	public static String e(Context context) {
		return Preferences.getString(context, "APP_KEY", "");
	}
}
