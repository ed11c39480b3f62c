/*
 * Routes named in-app events to their ad rules. While the config is not loading, each matching
 * rule is broadcast as a package-scoped Trigger intent. While it is loading, the event name is
 * appended to a comma-separated list in the "user_events" preferences, and a listener replays that
 * list after a successful load.
 */
package com.syvavo.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvavo.ads.config.ConfigLoader;
import com.syvavo.ads.model.Rule;

import java.util.List;

public class InAppAction {
	
	private static final String USER_EVENTS_PREFS = "user_events"; 
	private static final String EVENT_LIST_KEY = "event_list"; 
	
	public static void fireEvent(final Context context, final String eventName) {
		
		if (!ConfigLoader.loading) {
			
			Intent intent = new Intent("com.syvavo.ads.event.Trigger");
			List<Rule> rules = Rule.getRulesForEvent(context, eventName);
			if (rules != null && rules.size() > 0) {
				for (Rule r : rules) {
					if (r != null) {
					// One Intent is reused for all rules. Each rule overwrites every extra before
					// its own broadcast, and the event name goes in as the medium.
					intent.putExtra("campaign", r.getCampaign())							
					.putExtra("adType", r.getAdType())
					.putExtra("zoneId", r.getZoneId())
					.putExtra("medium", eventName)
					.putExtra("hourToShow", r.getHourToShow())
					.putExtra("dayToShow", r.getDayToShow())
					.putExtra("scheduleType", r.getScheduleType());
					intent.setPackage(context.getPackageName());
					
					context.sendBroadcast(intent);
					}
				}
			}			
		} else {
			// Keep the event until the config has finished loading
			recordEvent(context, eventName);
			// A listener is added for each deferred event. The first flush fires the whole list
			// and clears it, so later listeners find nothing to fire.
			ConfigLoader.addLoadListener(context, new LoadCompletedListener() {
				
				@Override
				public void onLoadCompleted(boolean success) {
					if (success) {
						flushRecordedEvents(context);
					}
				}
			});
		}
	}
	
	/**
	 * For example, stored "open" plus event "buy" becomes "open,buy"; a name that contains a comma
	 * is split into separate events on replay.
	 */
	private static void recordEvent(Context context, final String eventName) {
		SharedPreferences prefs = context.getSharedPreferences(USER_EVENTS_PREFS, Context.MODE_PRIVATE);
		String currentEvents = prefs.getString(EVENT_LIST_KEY, "");
		if (!currentEvents.equalsIgnoreCase("")) {
			currentEvents += ",";
		}
		currentEvents += eventName;
		prefs.edit().putString(EVENT_LIST_KEY, currentEvents).commit();
	}
	
	static void flushRecordedEvents(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_EVENTS_PREFS, Context.MODE_PRIVATE);
		String currentEvents = prefs.getString(EVENT_LIST_KEY, "");
		// An empty list splits into a single empty string, which the check below skips.
		String[] events = currentEvents.split(",");
		if (events != null && events.length > 0) {
			for (String s : events) {
				if (!s.equalsIgnoreCase("")) {
					fireEvent(context, s);
				}
			}	
			// The list is cleared only after every stored event has been fired.
			prefs.edit().putString(EVENT_LIST_KEY, "").commit();
		}
	}
}
