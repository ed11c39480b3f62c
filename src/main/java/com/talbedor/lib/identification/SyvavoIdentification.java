package com.talbedor.lib.identification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifier of this install, sent as the "userKey" to the BI and catalog servers. It is made
 * once and kept in the preferences.
 */
public class SyvavoIdentification {

	private static final String PREFS_NAME = "SyvavoIdentification";
	private static final String IDENTIFIER_KEY = "identifier";

	private static String identifier = null;

	public static void initialize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		identifier = preferences.getString(IDENTIFIER_KEY, null);
		if (identifier == null) {
			identifier = UUID.randomUUID().toString();
			preferences.edit().putString(IDENTIFIER_KEY, identifier).commit();
		}
	}

	/**
	 * @return the identifier, or null before {@link #initialize(Context)}
	 */
	public static String getIdentifier() {
		return identifier;
	}
}
