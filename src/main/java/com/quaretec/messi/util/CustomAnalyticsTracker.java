/*
 * Wraps the EasyTracker analytics service behind a singleton whose track methods do nothing when
 * no tracker was found or data collection is off. Every getInstance call refreshes both static
 * fields, the tracker from the analytic service and the enabled flag from messi_settings, so a
 * changed setting takes effect at the next getInstance.
 */
package com.quaretec.messi.util;

import android.content.Context;

import com.syvavo.livewallpaper.service.SyvavoContext;
import com.google.analytics.tracking.android.EasyTracker;

public class CustomAnalyticsTracker {

	private static EasyTracker tracker;
	private static CustomAnalyticsTracker instance;
	private static boolean enabled = true;
	
	private CustomAnalyticsTracker() {}
	
	public static CustomAnalyticsTracker getInstance(Context context) {
		
		tracker = (EasyTracker) SyvavoContext.getService(context, "analytic");
		
		enabled = DataCollection.isDataCollectionEnabled(context.getSharedPreferences("messi_settings", 0));
		
		if (instance == null){
			instance = new CustomAnalyticsTracker();
		}
		
		return instance;
	}
	
	/*
	 * Track an event.
	 */
	public void trackEvent(String category, String action, String label, long value) {
		// A null tracker or a false enabled flag turns each track method into a no-op; the same
		// check repeats in every method.
		if (tracker != null && enabled){
			tracker.b().a(category, action, label, value);
		}
	}
	
	/*
	 * Track or 'view' a screen
	 */
	public void trackScreen(String screenName) {

		if (tracker != null && enabled){
			tracker.b().d(screenName);
		}
	}
	
	/*
	 * Track or 'view' a page
	 */
	public void trackPage(String page) {

		if (tracker != null && enabled){
			tracker.b().f(page);
		}
	}
	
	/*
	 * Track a timing event with a category, an interval, a name and a label.
	 */
	public void trackTimingEvent(String category, long interval, String name, String label) {
		if (tracker != null && enabled){
			tracker.b().a(category, interval, name, label);
		}
	}
}
