package com.syvavo.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The scenario's stored state: each layer's current state, the schedules and whether they ran,
 * and the last episode fetched. One connection serves the whole process, so open() and close()
 * only mark the use.
 */
public class HomeAppDB {
	private static final String NAME = "homeapp.db";
	private static final int VERSION = 1;
	private static Helper shared;
	private final Context context;
	private SQLiteDatabase db;

	public HomeAppDB(Context context) {
		this.context = context;
	}

	private static class Helper extends SQLiteOpenHelper {
		final Context application;

		Helper(Context application) {
			super(application, NAME, null, VERSION);
			this.application = application;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE schedules (_id INTEGER PRIMARY KEY AUTOINCREMENT, action INTEGER, state TEXT,"
					+ " timestamp INTEGER, \"when\" INTEGER, layer TEXT, notification TEXT, texture TEXT,"
					+ " activated INTEGER DEFAULT 0, executed INTEGER DEFAULT 0, class TEXT, parameters TEXT)");
			db.execSQL("CREATE TABLE states (_id INTEGER PRIMARY KEY AUTOINCREMENT, layer TEXT UNIQUE, state TEXT)");
			db.execSQL("CREATE TABLE episodes (_id INTEGER PRIMARY KEY, episode INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public HomeAppDB open() {
		Context application = context.getApplicationContext();
		synchronized (HomeAppDB.class) {
			if (shared == null || shared.application != application) shared = new Helper(application);
			db = shared.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		db = null;
	}

	public Cursor getSchedules() {
		return db.query("schedules", null, null, null, null, null, "_id");
	}

	public long insertSchedule(int action, long timestamp, long when, String layer, String notification, String clazz,
			String parameters) {
		ContentValues values = scheduleKey(action, timestamp, when, layer);
		values.put("notification", notification);
		values.put("class", clazz);
		values.put("parameters", parameters);
		return db.insert("schedules", null, values);
	}

	/** Records that the schedule ran: its row is marked executed, or added as executed when it has none. */
	public void updateSchedule(int action, long timestamp, long when, String layer) {
		ContentValues executed = new ContentValues();
		executed.put("activated", 1);
		executed.put("executed", 1);
		int rows = db.update("schedules", executed, "action=? AND timestamp=? AND \"when\"=? AND layer IS ?",
				new String[] { String.valueOf(action), String.valueOf(timestamp), String.valueOf(when), layer });
		if (rows == 0) {
			ContentValues values = scheduleKey(action, timestamp, when, layer);
			values.putAll(executed);
			db.insert("schedules", null, values);
		}
	}

	private static ContentValues scheduleKey(int action, long timestamp, long when, String layer) {
		ContentValues values = new ContentValues();
		values.put("action", action);
		values.put("timestamp", timestamp);
		values.put("\"when\"", when);
		values.put("layer", layer);
		return values;
	}

	/** Forgets every schedule and layer state. */
	public void reset() {
		db.delete("schedules", null, null);
		db.delete("states", null, null);
	}

	/** Drops the schedules that have run. */
	public void refresh() {
		db.delete("schedules", "executed=1", null);
	}

	/** The layer's state row (column "state"), if any. */
	public Cursor queryState(String layer) {
		return db.query("states", null, "layer=?", new String[] { layer }, null, null, null);
	}

	public void saveState(String layer, String state) {
		ContentValues values = new ContentValues();
		values.put("layer", layer);
		values.put("state", state);
		db.insertWithOnConflict("states", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void setLastEpisode(int episode) {
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("episode", episode);
		db.insertWithOnConflict("episodes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void deleteState(Context context, String layer) {
		HomeAppDB db = new HomeAppDB(context).open();
		db.db.delete("states", "layer=?", new String[] { layer });
		db.close();
	}

	/** The layer's stored state, or null. */
	public static String readState(Context context, String layer) {
		HomeAppDB db = new HomeAppDB(context).open();
		Cursor c = db.queryState(layer);
		try {
			return c.moveToFirst() ? new StateCursorHelper(c).getState() : null;
		} finally {
			c.close();
			db.close();
		}
	}

	public static void writeState(Context context, String layer, String state) {
		HomeAppDB db = new HomeAppDB(context).open();
		db.saveState(layer, state);
		db.close();
	}

	/** The last episode stored, or -1. */
	public static int getLastEpisode(Context context) {
		HomeAppDB db = new HomeAppDB(context).open();
		Cursor c = db.db.query("episodes", new String[] { "episode" }, null, null, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
			db.close();
		}
	}
}
