// Stand-in for Google Analytics v2's EasyTracker: it hands out the one Tracker, which logs the
// calls and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	/** The tracker. */
	public static Tracker b() {
		return tracker;
	}

	public void setContext(Context context) {
	}
}
