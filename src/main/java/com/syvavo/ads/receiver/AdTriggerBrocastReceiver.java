/*
 * Handles the trigger broadcast, which carries either a ready notification or an ad request to
 * schedule. An intent with notification text goes straight to AdDispatcher.showNotification.
 * Otherwise a non-empty campaign that AdFilter allows becomes a ScheduleList item with hour,
 * minute and day, handed to AdScheduler with the weekly and scheduled flags.
 * PushNotificationReceiver builds these intents with the EXTRA_ keys.
 */
package com.syvavo.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvavo.ads.AdDispatcher;
import com.syvavo.ads.db.HappAdSqliteOpenHelper.DELAY_TYPE;
import com.syvavo.ads.filter.AdFilter;
import com.syvavo.ads.schedule.AdScheduler;
import com.syvavo.ads.schedule.ScheduleList;
import com.syvavo.ads.util.CommonUtil;

import java.util.Calendar;

public class AdTriggerBrocastReceiver extends BroadcastReceiver {
    /**
     * Keys shared with PushNotificationReceiver, which fills them when it builds the trigger
     * intent; names must match on both sides.
     */
    public static final String EXTRA_CAMPAIGN = "campaign";
    public static final String EXTRA_ZONE_ID = "zoneId";
    public static final String EXTRA_AD_TYPE = "adType";
    public static final String EXTRA_MEDIUM = "medium";
    public static final String EXTRA_IS_WEEKLY = "isWeekly";
    public static final String EXTRA_NOTIF_TEXT = "notifText";
    public static final String EXTRA_AD_TARGET = "adTarget";
    public static final String EXTRA_NOTIF_TICKER_TEXT = "notifTickerText";
    public static final String EXTRA_HOUR_TO_SHOW = "hourToShow";
    public static final String EXTRA_MIN_TO_SHOW = "minToShow";
    public static final String EXTRA_DAY_TO_SHOW = "dayToShow";
    public static final String EXTRA_RANDOM_OFFSET = "randomOffset";
    public static final String EXTRA_SCHEDULE_TYPE = "scheduleType";
    public static final String EXTRA_IS_SCHEDULED = "isScheduled";
    
    public static final String ACTION_TRIGGER = "com.syvavo.ads.event.Trigger";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String intentCampaign = intent.getStringExtra(EXTRA_CAMPAIGN);
        Log.v("On Receive", intentCampaign + intent.getExtras().keySet());
        // Notification text takes priority: such an intent is shown at once and nothing is
        // scheduled, even when a campaign is present.
        if (intent.hasExtra(EXTRA_NOTIF_TEXT)) {
            String notifText = intent.getStringExtra(EXTRA_NOTIF_TEXT);
            String notifTickerText = intent.getStringExtra(EXTRA_NOTIF_TICKER_TEXT);
            String medium = intent.getStringExtra(EXTRA_MEDIUM);
            String adTarget = intent.getStringExtra(EXTRA_AD_TARGET);
            Log.v("Handling", "PushNotifMsg");
            AdDispatcher.showNotification(context, intentCampaign, notifText, notifTickerText, medium, adTarget);
            return;
        }
        if (intentCampaign != null && !intentCampaign.equalsIgnoreCase("")) {
            boolean shouldLoadAd = AdFilter.isAllowed(context, intentCampaign);
            if (!shouldLoadAd)
                return;
            
            Calendar calendar = Calendar.getInstance();
            int hour = 0;
            int min = 0;
            int day = 0;
            // Without a schedule type extra, the hour extra is read as an absolute hour of day.
            String scheduleType = DELAY_TYPE.ABSOLUTE.name();
            if(intent.hasExtra(EXTRA_SCHEDULE_TYPE)) {
            	scheduleType = intent.getStringExtra(EXTRA_SCHEDULE_TYPE);
            }
            if (intent.hasExtra(EXTRA_HOUR_TO_SHOW)) {
            	
            	// In RELATIVE mode the extra is a number of hours added to now and the resulting
            	// hour of day is kept; e.g. at 22:10 with 3 the hour becomes 1, and the calendar
            	// has moved to the next day.
            	if (scheduleType.equalsIgnoreCase(DELAY_TYPE.RELATIVE.name())) {
            		calendar.add(Calendar.HOUR_OF_DAY, intent.getIntExtra(EXTRA_HOUR_TO_SHOW, 0));
            		hour = calendar.get(Calendar.HOUR_OF_DAY);
            	} else {
            		hour = intent.getIntExtra(EXTRA_HOUR_TO_SHOW, 0);
            	}
            }
            // The minute is taken as given in both modes.
            if (intent.hasExtra(EXTRA_MIN_TO_SHOW))
                min = intent.getIntExtra(EXTRA_MIN_TO_SHOW, 0);
            // The extra is an offset in days added to the calendar, which may already be moved by
            // a relative hour. Only the day of month is kept, e.g. on the 30th of a 31-day month
            // an offset of 2 gives 1. Without the extra, day stays 0.
            if (intent.hasExtra(EXTRA_DAY_TO_SHOW)) {
            	calendar.add(Calendar.DAY_OF_MONTH, intent.getIntExtra(EXTRA_DAY_TO_SHOW, 0));
            	day = calendar.get(Calendar.DAY_OF_MONTH);
            }
                
            String adType = intent.getStringExtra(EXTRA_AD_TYPE);
            // -1 stands for a missing zone id.
            int zoneId = intent.getIntExtra(EXTRA_ZONE_ID, -1);
            String medium = intent.getStringExtra(EXTRA_MEDIUM);
            int offset = intent.getIntExtra(EXTRA_RANDOM_OFFSET, CommonUtil.DEFAULT_RANDOM_OFFSET);
            boolean isWeekly = intent.getBooleanExtra(EXTRA_IS_WEEKLY, false);
            boolean isScheduled = intent.getBooleanExtra(EXTRA_IS_SCHEDULED, false);
            ScheduleList scheduleItem = new ScheduleList(intentCampaign, zoneId, adType, medium, hour, min, day);
            scheduleItem.setRandomOffset(offset);
            AdScheduler.schedule(context, scheduleItem, isWeekly, isScheduled);
        }
    }
}
