package com.syvavo.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adapter class to get and save the last license state
 */
public class dbLicenseAdapter {

	/** The initial value of the state */
	private String state = "uncheked";
	/** The Android context */
	Context context;
	/** The database helper class */
	dbLicenseHelper helper;
	/** The SQLiteDatbase */
	SQLiteDatabase database;

	public dbLicenseAdapter(Context context) {
		this.context = context;
		helper = new dbLicenseHelper(context);
	}

	/**
	 * Opens the database
	 */
	public void open() {
		// Repeated calls reuse the open handle instead of asking the helper again.
		if (database == null) {
			System.out.println("VVVV OPENING THE DATABASE");
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * Close the database
	 */
	public void close() {
		System.out.println("VVVV CLOSING THE DATABASE");
		// open() must run first, because database is only assigned there.
		database.close();
		helper.close();
	}

	/**
	 * Writes a new row with an updated information about the current state
	 * 
	 * @param state
	 */
	public void saveState(String state) {
		// The table holds one row with id 1. The first save inserts it, and an empty SQLite table
		// gives the new row id 1. Later saves overwrite it through updateState.
		int amountInDb = countStates();

		if (amountInDb == 0) {
			ContentValues values = new ContentValues();
			values.put(dbLicenseHelper.COLUMN_CURRENT_STATE, state);
			values.put(dbLicenseHelper.COLUMN_DATE, getTimestampSeconds());

			database.insert(dbLicenseHelper.TABLE_NAME, null, values);
		} else {
			updateState(state);
		}
	}

	/**
	 * Get the amount of states in the table
	 * 
	 * @return the amount of rows in the table
	 */
	private int countStates() {
		int amountInDb = 0;
		String countQuery = "SELECT  * FROM " + dbLicenseHelper.TABLE_NAME;
		Cursor cursor = database.rawQuery(countQuery, null);
		System.out.println("VVVV CURRENT AMOUT OF STATES IS: "
				+ cursor.getCount());
		amountInDb = cursor.getCount();
		cursor.close();
		return amountInDb;
	}

	/**
	 * Get the current timestamp in seconds
	 * 
	 * @return the value in seconds as an Integer
	 */
	private int getTimestampSeconds() {
		// Seconds since the epoch, truncated to an int. For example, 1700000000123 ms becomes
		// 1700000000.
		int timeStamp = (int) (System.currentTimeMillis() / 1000);
		return timeStamp;
	}

	/**
	 * Query the current state
	 * 
	 * @return the value of the string of the last state
	 */
	public String getState() {
		// query for a previous state
		Cursor cursor = database.query(dbLicenseHelper.TABLE_NAME,
				new String[] { dbLicenseHelper.COLUMN_ID,
						dbLicenseHelper.COLUMN_CURRENT_STATE,
						dbLicenseHelper.COLUMN_DATE }, dbLicenseHelper.COLUMN_ID + "=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column 1 is COLUMN_CURRENT_STATE in the projection above. With no row, the field
				// keeps its earlier value, which starts as "uncheked".
				state = cursor.getString(1);
			}
		} else {
			if (cursor.moveToNext()) {
				state = cursor.getString(1);
			}
		}
		// close the cursor after querying
		cursor.close();
		return state;
	}

	/**
	 * Query the current date
	 * 
	 * @return the date value as an Integer
	 */
	public int getDate() {
		// query for the stored state row
		Cursor cursor = database.query(dbLicenseHelper.TABLE_NAME,
				new String[] { dbLicenseHelper.COLUMN_ID,
						dbLicenseHelper.COLUMN_CURRENT_STATE,
						dbLicenseHelper.COLUMN_DATE }, dbLicenseHelper.COLUMN_ID + "=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		// Column 2 is COLUMN_DATE, which saveState and updateState write in seconds, not
		// milliseconds.
		if (cursor != null)
			cursor.moveToFirst();

		// get the value from the cursor as a string and convert it to an
		// Integer
		int lastResultMillis = Integer.parseInt(cursor.getString(2));
		// close the cursor after querying
		cursor.close();
		return lastResultMillis;
	}

	/**
	 * Update the state
	 * 
	 * @param state
	 */
	public void updateState(String state) {
		// The date is rewritten with the state, so it records the latest save, not the first.
		ContentValues values = new ContentValues();
		values.put(dbLicenseHelper.COLUMN_CURRENT_STATE, state);
		values.put(dbLicenseHelper.COLUMN_DATE, getTimestampSeconds());

		// updating row
		database.update(dbLicenseHelper.TABLE_NAME, values,
				dbLicenseHelper.COLUMN_ID + " = ?",
				new String[] { String.valueOf(1) });
	}

}
