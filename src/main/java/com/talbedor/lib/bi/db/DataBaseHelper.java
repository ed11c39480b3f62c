/*
 * Creates and versions bi.db, which holds the Events and Campaign tables; both adapters build
 * their own helper with the same name and version from Defines.
 */
package com.talbedor.lib.bi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Column names come from the adapters, so renaming a constant there changes this schema too.
	 */
	private static final String CREATE_EVENTS_TABLE = "CREATE TABLE "
			+ EventDbAdaper.TABLE_NAME + " (" + EventDbAdaper.ID
			+ " INTEGER PRIMARY KEY, " + EventDbAdaper.ACTION + " TEXT, "
			+ EventDbAdaper.OPTIONS + " TEXT, " + EventDbAdaper.PARAMS
			+ " TEXT, " + EventDbAdaper.CREATION_DATE + " INTEGER, "
			+ EventDbAdaper.TIME_ZONE_OFFSET + " INTEGER" + ");";

	private static final String CREATE_CAMPAIGN_TABLE = "CREATE TABLE "
			+ CampaignDbAdaper.TABLE_NAME + " (" + CampaignDbAdaper.ID
			+ " INTEGER PRIMARY KEY, " + CampaignDbAdaper.STEP_ID
			+ " INTEGER, " + CampaignDbAdaper.CAMPAIGN + " TEXT, "
			+ CampaignDbAdaper.CUSTOMS + " TEXT, "
			+ CampaignDbAdaper.CREATION_DATE + " INTEGER, "
			+ CampaignDbAdaper.TIME_ZONE_OFFSET + " INTEGER" + ");";

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_EVENTS_TABLE);
		db.execSQL(CREATE_CAMPAIGN_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables with their queued rows and rebuilds them empty, so
		// raising DB_VERSION discards unsent data.
		db.execSQL("DROP TABLE IF EXISTS " + CampaignDbAdaper.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + EventDbAdaper.TABLE_NAME);
		onCreate(db);
	}
}
