package com.syvavo.livewallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database helper class
 */
public class dbLicenseHelper extends SQLiteOpenHelper {
	/** The database name */
	public static final String DATABASE_NAME = "LicesneManager";
	/** The database version */
	public static final int DATABASE_VERSION = 2;
	/** The table name */
	public static final String TABLE_NAME = "states";

	// columns in the table
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_CURRENT_STATE = "current_state";
	public static final String COLUMN_DATE = "date";

	// query to create the table
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_CURRENT_STATE + " TEXT," + COLUMN_DATE + " INTEGER)";

	/**
	 * Changing DATABASE_NAME opens a different database file with no stored state.
	 */
	public dbLicenseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This runs only when the database file is created. Because of IF NOT EXISTS, running it again
	 * is harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create the table in the database
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * A version change leaves the existing table and its row untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
