// Stand-in for Google Analytics v2's Tracker: it logs each call and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private static final String TAG = "Analytics";

	/** Sends an event. */
	public void a(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	/** Sends a timing. */
	public void a(String category, long interval, String name, String label) {
		Log.i(TAG, "timing " + category + " / " + interval + " / " + name + " / " + label);
	}

	/** Sends a screen view. */
	public void d(String screen) {
		Log.i(TAG, "view " + screen);
	}

	/** Sets the campaign of the next hit. */
	public void f(String campaign) {
		Log.i(TAG, "campaign " + campaign);
	}
}
