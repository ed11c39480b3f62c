/*
 * Queues event records in the Events table of bi.db until they are sent, in the same pattern as
 * the campaign adapter: getInstance creates and opens a single adapter, insert maps a record to
 * action, options, params and time columns, queryWaiting returns all queued rows, and delete
 * removes one by its row id.
 */
package com.talbedor.lib.bi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbedor.lib.bi.EventInfos;
import com.talbedor.lib.bi.utils.Defines;
import com.talbedor.lib.bi.utils.Funcs;

public class EventDbAdaper {
	
	/**
	 * DB info
	 */
	
	public static final String TABLE_NAME = "Events";
	public static final String ID = "_id";
	public static final String ACTION = "Action";
	public static final String OPTIONS = "Options";
	public static final String PARAMS = "Params";
	public static final String CREATION_DATE = "CreationDate";
	public static final String TIME_ZONE_OFFSET = "TimeZoneOffset";

	private static EventDbAdaper instance = null;
	private static final String[] COLUMNS = { ID, ACTION, OPTIONS, PARAMS,
			CREATION_DATE, TIME_ZONE_OFFSET };
	private SQLiteDatabase database;
	private final DataBaseHelper dbHelper;

	public static EventDbAdaper getInstance(Context context) {
		if (instance == null) {
			instance = new EventDbAdaper(context);
			// The database handle exists only after open; creating the adapter directly skips it.
			instance.open();
		}
		return instance;
	}

	public EventDbAdaper(Context context) {
		dbHelper = new DataBaseHelper(context, Defines.DB_NAME, null,
				Defines.DB_VERSION);
	}

	public void open() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// Read-only handle used when the writable open throws.
			database = dbHelper.getReadableDatabase();
		}
	}

	private ContentValues toContentValues(EventInfos eventInfos) {
		ContentValues values = new ContentValues();
		values.put(ACTION, eventInfos.getAction());
		values.put(OPTIONS, eventInfos.getOption());
		values.put(PARAMS, eventInfos.getParams());
		values.put(CREATION_DATE, eventInfos.getCreationDate());
		values.put(TIME_ZONE_OFFSET, eventInfos.getTimeZoneOffset());
		return values;
	}

	public Long insert(EventInfos eventInfos) {
		Long rowId = null;
		if (eventInfos != null) {
			Funcs.log("Inserting event : " + eventInfos);

			ContentValues values = toContentValues(eventInfos);
			// Gives the new _id, or -1 if SQLite rejects the row; a null event skips the database
			// and returns null.
			rowId = database.insert(TABLE_NAME, null, values);
		}
		return rowId;
	}

	public Cursor queryWaiting() {
		Funcs.log("Getting all waiting events");

		// Selects every row with no filter or order; callers must close the returned cursor.
		Cursor cursor = database.query(TABLE_NAME, COLUMNS, null, null, null,
				null, null);

		Funcs.log(cursor.getCount() + " waiting events");
		return cursor;
	}

	public int delete(EventInfos eventInfos) {
		int nb = 0;
		if (eventInfos != null) {
			Funcs.log("Deleting event : " + eventInfos);

			// Matches _id against getRowId, so the record must carry the id read back from the
			// table.
			nb = database.delete(TABLE_NAME, "_id=?", new String[] { eventInfos
					.getRowId().toString() });
		}
		return nb;
	}
}
