package com.syvavo.ads.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvavo.ads.AdDispatcher;
import com.syvavo.ads.db.HappAdScheduleListModel;
import com.syvavo.ads.db.HappAdScheduleModel;
import com.syvavo.ads.model.Schedule;
import com.syvavo.ads.receiver.AdTriggerBrocastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Shows ads at their time. A pending ad is a scheduleList row with an (inexact) alarm that sends
 * the trigger broadcast again with isScheduled set; the receiver then hands it back here to be
 * dispatched. Weekly schedules keep one pending ad each, armed again after it is shown.
 */
public class AdScheduler {

	private static final Random random = new Random();

	/** Arms the next slot of each active schedule that has no pending ad. */
	public static void scheduleAds(Context context) {
		List<Schedule> schedules = HappAdScheduleModel.getActiveSchedules(context);
		if (schedules != null) {
			for (Schedule schedule : schedules) {
				if (HappAdScheduleListModel.getScheduleLists(context, schedule.getCampaign(), schedule.getZoneId()) == null) {
					scheduleWeekly(context, schedule);
				}
			}
		}
	}

	/** Arms the alarm of every pending ad again, as alarms are lost on reboot. */
	public static void rescheduleAds(Context context) {
		List<ScheduleList> items = HappAdScheduleListModel.getAllScheduleLists(context);
		if (items != null) {
			for (ScheduleList item : items) {
				if (item.getTimeToShow() != null) {
					arm(context, item, !weeklySchedules(context, item).isEmpty());
				}
			}
		}
	}

	/**
	 * With isScheduled (the alarm has rung) the ad is dispatched, its due rows removed, and a
	 * weekly ad armed for next week. Otherwise a time that is not after now dispatches it at once,
	 * and a later one, plus a random offset of up to randomOffset minutes, is stored and armed.
	 */
	public static void schedule(Context context, ScheduleList item, boolean isWeekly, boolean isScheduled) {
		Calendar now = Calendar.getInstance();
		if (isScheduled) {
			List<ScheduleList> pending = HappAdScheduleListModel.getScheduleLists(context, item.getCampaign(), item.getZoneId());
			if (pending != null) {
				for (ScheduleList due : pending) {
					if (due.getTimeToShow() == null || !due.getTimeToShow().after(now)) {
						HappAdScheduleListModel.deleteScheduleList(context, due);
					}
				}
			}
			AdDispatcher.dispatchAd(context, item.getCampaign(), item.getAdType(), item.getZoneId(), item.getMedium());
			if (isWeekly) {
				List<ScheduleList> left = HappAdScheduleListModel.getScheduleLists(context, item.getCampaign(), item.getZoneId());
				for (Schedule schedule : weeklySchedules(context, item)) {
					if (!hasPending(left, schedule)) {
						scheduleWeekly(context, schedule);
					}
				}
			}
			return;
		}
		Calendar time = timeToShow(item, now);
		if (!time.after(now)) {
			AdDispatcher.dispatchAd(context, item.getCampaign(), item.getAdType(), item.getZoneId(), item.getMedium());
			return;
		}
		if (item.getRandomOffset() > 0) {
			time.add(Calendar.MINUTE, random.nextInt(item.getRandomOffset()));
		}
		item.setTimeToShow(time);
		long id = HappAdScheduleListModel.insertScheduleList(context, item);
		if (id != -1) {
			item.setId((int) id);
			arm(context, item, isWeekly);
		}
	}

	/** The item's day of the month (0: today; a day before today: next month's) at its hour and minute. */
	static Calendar timeToShow(ScheduleList item, Calendar now) {
		Calendar time = (Calendar) now.clone();
		if (item.getDay() > 0) {
			if (item.getDay() < now.get(Calendar.DAY_OF_MONTH)) {
				time.add(Calendar.MONTH, 1);
			}
			time.set(Calendar.DAY_OF_MONTH, item.getDay());
		}
		time.set(Calendar.HOUR_OF_DAY, item.getHours());
		time.set(Calendar.MINUTE, item.getMins());
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	/** Arms the schedule's next slot after now: its day of the week at its hour. */
	private static void scheduleWeekly(Context context, Schedule schedule) {
		Calendar now = Calendar.getInstance();
		Calendar time = (Calendar) now.clone();
		time.set(Calendar.HOUR_OF_DAY, schedule.getTime());
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8 && (time.get(Calendar.DAY_OF_WEEK) != schedule.getDay() || !time.after(now)); i++) {
			time.add(Calendar.DAY_OF_MONTH, 1);
		}
		schedule(context, new ScheduleList(schedule.getCampaign(), schedule.getZoneId(), schedule.getAdType(), schedule.getType(),
				schedule.getTime(), 0, time.get(Calendar.DAY_OF_MONTH)), true, false);
	}

	/** Whether one of the pending rows is the schedule's slot: its hour on its day of the week. */
	private static boolean hasPending(List<ScheduleList> pending, Schedule schedule) {
		if (pending != null) {
			for (ScheduleList row : pending) {
				if (row.getTimeToShow() != null && row.getHours() == schedule.getTime()
						&& row.getTimeToShow().get(Calendar.DAY_OF_WEEK) == schedule.getDay()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The active schedules behind a pending ad: none for a one-time ad. */
	private static List<Schedule> weeklySchedules(Context context, ScheduleList item) {
		List<Schedule> weekly = new ArrayList<Schedule>();
		List<Schedule> schedules = HappAdScheduleModel.getSchedulesByCampaign(context, item.getCampaign());
		if (schedules != null) {
			for (Schedule schedule : schedules) {
				if (schedule.isActive() && schedule.getZoneId() == item.getZoneId()) {
					weekly.add(schedule);
				}
			}
		}
		return weekly;
	}

	private static void arm(Context context, ScheduleList item, boolean isWeekly) {
		Intent intent = new Intent(AdTriggerBrocastReceiver.ACTION_TRIGGER).setPackage(context.getPackageName())
				.putExtra(AdTriggerBrocastReceiver.EXTRA_CAMPAIGN, item.getCampaign())
				.putExtra(AdTriggerBrocastReceiver.EXTRA_ZONE_ID, item.getZoneId())
				.putExtra(AdTriggerBrocastReceiver.EXTRA_AD_TYPE, item.getAdType())
				.putExtra(AdTriggerBrocastReceiver.EXTRA_MEDIUM, item.getMedium())
				.putExtra(AdTriggerBrocastReceiver.EXTRA_IS_WEEKLY, isWeekly)
				.putExtra(AdTriggerBrocastReceiver.EXTRA_IS_SCHEDULED, true);
		PendingIntent operation = PendingIntent.getBroadcast(context, item.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				item.getTimeToShow().getTimeInMillis(), operation);
	}
}
