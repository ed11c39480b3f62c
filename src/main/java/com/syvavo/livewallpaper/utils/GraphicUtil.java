package com.syvavo.livewallpaper.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.syvavo.livewallpaper.db.HomeAppDB;
import com.syvavo.livewallpaper.db.ScheduleCursorHelper;

import org.json.JSONObject;

/**
 * Helpers of the scenario's schedules: their notifications and their record.
 */
public class GraphicUtil {
	private static final String CHANNEL = "scenario";
	private static final int NOTIFICATION_ID = 0x5ce;

	/** Posts message as a notification titled with the scenario's name; an empty message posts nothing. */
	public static void showNotification(Context context, String message, String scenarioName) {
		if (message == null || message.length() == 0) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, scenarioName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_more).setContentTitle(scenarioName).setContentText(message);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Whether a schedule of the command's task on its layer is recorded and has not run yet. */
	public static boolean isAlarmScheduled(Context context, JSONObject command) {
		HomeAppDB db = new HomeAppDB(context).open();
		Cursor c = db.getSchedules();
		try {
			for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
				ScheduleCursorHelper schedule = new ScheduleCursorHelper(c);
				if (!schedule.isExecuted() && command.optString("layer").equals(schedule.getLayer())
						&& command.optString("class").equals(schedule.getClassName())) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
			db.close();
		}
	}
}
