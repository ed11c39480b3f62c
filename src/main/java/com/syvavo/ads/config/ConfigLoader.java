package com.syvavo.ads.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.syvavo.ads.CampaignWrapper;
import com.syvavo.ads.LoadCompletedListener;
import com.syvavo.ads.db.HappAdRulesModel;
import com.syvavo.ads.db.HappAdScheduleModel;
import com.syvavo.ads.model.Rule;
import com.syvavo.ads.model.Schedule;
import com.syvavo.ads.schedule.AdScheduler;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.DataCollection;
import com.syvavo.ads.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Loads the campaign config (rules and schedules, in the campaign file's format) from the ad
 * server's getConfig method and adds the campaigns that are new. With auto update on, a load is
 * due once a week (every day when no day is set) at the update hour. This receiver is also the
 * target of the alarm of a pushed config update.
 */
public class ConfigLoader extends BroadcastReceiver {

	private static final String PREFS_NAME = "ads_config";
	private static final String AUTO_UPDATE_KEY = "auto_update";
	private static final String UPDATE_DAY_KEY = "update_day";
	private static final String UPDATE_HOUR_KEY = "update_hour";
	private static final String LAST_LOAD_KEY = "last_load";

	/** True while a load runs. */
	public static volatile boolean loading = false;

	private static final List<LoadCompletedListener> listeners = new ArrayList<LoadCompletedListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		loadConfig(context, true);
	}

	/** Loads in the background when forced, or when auto update makes a load due. */
	public static synchronized void loadConfig(Context context, boolean force) {
		final Context c = context.getApplicationContext();
		if (loading || !DataCollection.isEnabled(c) || !(force || isUpdateDue(c))) {
			return;
		}
		loading = true;
		final String url = CommonUtil.getServerUrl(c, "getConfig");
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					String config = NetworkUtil.postRequest(url, "packageName=" + c.getPackageName());
					if (config != null) {
						addNewCampaigns(c, CampaignWrapper.parseRules(config), CampaignWrapper.parseSchedules(config));
						getPrefs(c).edit().putLong(LAST_LOAD_KEY, Calendar.getInstance().getTimeInMillis()).commit();
						success = true;
					}
				} catch (Exception e) {
					Log.w("ConfigLoader", "config not loaded: " + e);
				}
				List<LoadCompletedListener> done;
				synchronized (ConfigLoader.class) {
					loading = false;
					done = new ArrayList<LoadCompletedListener>(listeners);
					listeners.clear();
				}
				for (LoadCompletedListener listener : done) {
					listener.onLoadCompleted(success);
				}
			}
		});
	}

	/** Rules and schedules of campaigns already stored keep their state. */
	private static void addNewCampaigns(Context c, List<Rule> rules, List<Schedule> schedules) {
		List<Rule> newRules = new ArrayList<Rule>();
		for (Rule rule : rules) {
			if (HappAdRulesModel.getRuleId(c, rule.getCampaign()) == -1) {
				newRules.add(rule);
			}
		}
		Rule.saveRules(c, newRules);
		List<Schedule> newSchedules = new ArrayList<Schedule>();
		for (Schedule schedule : schedules) {
			if (HappAdScheduleModel.getSchedulesByCampaign(c, schedule.getCampaign()) == null) {
				newSchedules.add(schedule);
			}
		}
		Schedule.saveSchedules(c, newSchedules);
		AdScheduler.scheduleAds(c);
	}

	/** Due when no load has happened since the last update time (day and hour) before now. */
	private static boolean isUpdateDue(Context c) {
		SharedPreferences prefs = getPrefs(c);
		if (!prefs.getBoolean(AUTO_UPDATE_KEY, false)) {
			return false;
		}
		int day = prefs.getInt(UPDATE_DAY_KEY, -1);
		Calendar last = Calendar.getInstance();
		long now = last.getTimeInMillis();
		last.set(Calendar.HOUR_OF_DAY, prefs.getInt(UPDATE_HOUR_KEY, 0));
		last.set(Calendar.MINUTE, 0);
		last.set(Calendar.SECOND, 0);
		last.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8 && (last.getTimeInMillis() > now || (day != -1 && last.get(Calendar.DAY_OF_WEEK) != day)); i++) {
			last.add(Calendar.DAY_OF_MONTH, -1);
		}
		return prefs.getLong(LAST_LOAD_KEY, 0) < last.getTimeInMillis();
	}

	/** Told once, when the load that runs (or the next one) ends. */
	public static synchronized void addLoadListener(Context context, LoadCompletedListener listener) {
		listeners.add(listener);
	}

	public static void setAutoUpdateEnabled(Context context, boolean enabled) {
		getPrefs(context).edit().putBoolean(AUTO_UPDATE_KEY, enabled).commit();
	}

	public static boolean isAutoUpdateEnabled(Context context) {
		return getPrefs(context).getBoolean(AUTO_UPDATE_KEY, false);
	}

	/** A Calendar day of the week, or -1 for every day. */
	public static void setUpdateDay(Context context, int dayOfWeek) {
		getPrefs(context).edit().putInt(UPDATE_DAY_KEY, dayOfWeek).commit();
	}

	public static void setUpdateHour(Context context, int hour) {
		getPrefs(context).edit().putInt(UPDATE_HOUR_KEY, hour).commit();
	}

	/**
	 * Arms a load today at the hour (now when it is negative), plus up to randomOffset minutes.
	 */
	public static void scheduleConfigUpdate(Context context, int hour, int randomOffset) {
		Calendar time = Calendar.getInstance();
		if (hour >= 0) {
			time.set(Calendar.HOUR_OF_DAY, hour);
			time.set(Calendar.MINUTE, 0);
		}
		if (randomOffset > 0) {
			time.add(Calendar.MINUTE, new Random().nextInt(randomOffset));
		}
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, ConfigLoader.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), operation);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
