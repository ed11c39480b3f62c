package com.syvavo.ads.tracking.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.syvavo.ads.db.HappAdDBModel;
import com.syvavo.ads.db.HappAdSqliteOpenHelper.Tables;
import com.syvavo.ads.db.HappAdSqliteOpenHelper.TimeTrackerTableColumns;
import com.syvavo.ads.user.User;
import com.syvavo.ads.util.CommonUtil;
import com.syvavo.ads.util.DataCollection;
import com.syvavo.ads.util.NetworkUtil;

import java.util.Calendar;

/**
 * Usage of the wallpaper and the widget, kept in the timeTracking table (one row per key) and sent
 * to the ad server's trackEvent method. A start is sent each time; activity is counted and sent
 * at most once per threshold time (a day).
 */
public class EventTracker extends HappAdDBModel {

	private static final long DEFAULT_THRESHOLD = 24L * 60 * 60 * 1000;

	private EventTracker(Context context) {
		super(context);
	}

	public static void trackLwpStart(Context context) {
		trackStart(context, "lwp");
	}

	public static void trackLwpActive(Context context) {
		trackActive(context, "lwp");
	}

	public static void trackWidgetStart(Context context) {
		trackStart(context, "widget");
	}

	public static void trackWidgetActive(Context context) {
		trackActive(context, "widget");
	}

	private static synchronized void trackStart(Context context, String key) {
		if (!DataCollection.isEnabled(context)) {
			return;
		}
		ContentValues row = load(context, key);
		row.put(TimeTrackerTableColumns.timeLastStartColumn, Calendar.getInstance().getTimeInMillis());
		save(key, row);
		send(context, key + "_start", row);
	}

	private static synchronized void trackActive(Context context, String key) {
		if (!DataCollection.isEnabled(context)) {
			return;
		}
		long now = Calendar.getInstance().getTimeInMillis();
		ContentValues row = load(context, key);
		row.put(TimeTrackerTableColumns.trackCountColumn, row.getAsInteger(TimeTrackerTableColumns.trackCountColumn) + 1);
		row.put(TimeTrackerTableColumns.totalTimeColumn, row.getAsLong(TimeTrackerTableColumns.totalTimeColumn)
				+ now - row.getAsLong(TimeTrackerTableColumns.timeLastStartColumn));
		row.put(TimeTrackerTableColumns.timeLastStartColumn, now);
		if (now - row.getAsLong(TimeTrackerTableColumns.timeLastSentColumn) >= row.getAsLong(TimeTrackerTableColumns.thresholdTimeColumn)) {
			send(context, key + "_active", row);
			row.put(TimeTrackerTableColumns.timeLastSentColumn, now);
		}
		save(key, row);
	}

	/** The key's row, made on its first use. */
	private static ContentValues load(Context context, String key) {
		openDatabase(context);
		ContentValues row = new ContentValues();
		Cursor cursor = database.query(Tables.timeTrackingTable, null, TimeTrackerTableColumns.keyColumn + " = ?", new String[] { key }, null, null, null);
		if (cursor.moveToFirst()) {
			DatabaseUtils.cursorRowToContentValues(cursor, row);
			row.remove(TimeTrackerTableColumns.idColumn);
		} else {
			long now = Calendar.getInstance().getTimeInMillis();
			row.put(TimeTrackerTableColumns.keyColumn, key);
			row.put(TimeTrackerTableColumns.trackCountColumn, 0);
			row.put(TimeTrackerTableColumns.totalTimeColumn, 0L);
			row.put(TimeTrackerTableColumns.timeLastStartColumn, now);
			row.put(TimeTrackerTableColumns.thresholdTimeColumn, DEFAULT_THRESHOLD);
			row.put(TimeTrackerTableColumns.timeLastSentColumn, 0L);
			database.insert(Tables.timeTrackingTable, null, row);
		}
		cursor.close();
		return row;
	}

	private static void save(String key, ContentValues row) {
		database.update(Tables.timeTrackingTable, row, TimeTrackerTableColumns.keyColumn + " = ?", new String[] { key });
		closeDatabase();
	}

	private static void send(Context context, String event, ContentValues row) {
		final String url = CommonUtil.getServerUrl(context, "trackEvent");
		final String body = new Uri.Builder()
				.appendQueryParameter("packageName", context.getPackageName())
				.appendQueryParameter("userId", User.getId(context))
				.appendQueryParameter("event", event)
				.appendQueryParameter("count", row.getAsString(TimeTrackerTableColumns.trackCountColumn))
				.appendQueryParameter("totalTime", row.getAsString(TimeTrackerTableColumns.totalTimeColumn))
				.build().getEncodedQuery();
		NetworkUtil.background(new Runnable() {
			@Override
			public void run() {
				NetworkUtil.postRequest(url, body);
			}
		});
	}
}
