package com.quaretec.messi.util;

import android.content.SharedPreferences;

public class DataCollection {

	private static boolean dataCollectionEnabled = true;
	private static final String PREF_DATA_COLLECTION_ENABLED = "is_data_collection_enabled";
	
	/**
	 * Set whether data collection is enabled.
	 */
	public static void setDataCollectionEnabled(SharedPreferences preferences, boolean enabled){
		dataCollectionEnabled = enabled;
		preferences.edit().putBoolean(PREF_DATA_COLLECTION_ENABLED, dataCollectionEnabled).commit();
	}
	
	/**
	 * Indicates whether data collection is enabled.
	 * @return boolean
	 */
	public static boolean isDataCollectionEnabled(SharedPreferences preferences){
		// Reads the stored preference, not the static field. It defaults to true when the key was
		// never written.
		return preferences.getBoolean(PREF_DATA_COLLECTION_ENABLED, true);
	}
}
