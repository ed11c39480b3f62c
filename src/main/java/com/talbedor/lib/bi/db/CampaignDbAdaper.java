/*
 * Queues campaign records in the Campaign table of the shared bi.db database until they are sent.
 * getInstance builds one adapter and opens it; insert turns a record into column values,
 * queryWaiting returns every queued row, and delete removes one by the row id the record carries.
 */
package com.talbedor.lib.bi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talbedor.lib.bi.CampaignInfos;
import com.talbedor.lib.bi.utils.Defines;
import com.talbedor.lib.bi.utils.Funcs;

public class CampaignDbAdaper {

	/**
	 * DB info
	 */
	public static final String TABLE_NAME = "Campaign";
	public static final String ID = "_id";
	public static final String STEP_ID = "StepId";
	public static final String CAMPAIGN = "Campaign";
	public static final String CUSTOMS = "Customs";
	public static final String CREATION_DATE = "CreationDate";
	public static final String TIME_ZONE_OFFSET = "TimeZoneOffset";

	private static CampaignDbAdaper instance = null;
	private static final String[] COLUMNS = { ID, STEP_ID, CAMPAIGN, CUSTOMS,
			CREATION_DATE, TIME_ZONE_OFFSET };
	private SQLiteDatabase database;
	private final DataBaseHelper dbHelper;

	public static CampaignDbAdaper getInstance(Context context) {
		if (instance == null) {
			instance = new CampaignDbAdaper(context);
			// Only this first call opens the database; building the adapter through the
			// constructor alone leaves database null.
			instance.open();
		}
		return instance;
	}

	public CampaignDbAdaper(Context context) {
		dbHelper = new DataBaseHelper(context, Defines.DB_NAME, null,
				Defines.DB_VERSION);
	}

	public void open() {
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// Falls back to a read-only handle when the writable open throws.
			database = dbHelper.getReadableDatabase();
		}
	}

	private ContentValues toContentValues(CampaignInfos campaignInfos) {
		ContentValues values = new ContentValues();
		values.put(CAMPAIGN, campaignInfos.getCampaign());
		values.put(STEP_ID, campaignInfos.getStepId());
		values.put(CUSTOMS, campaignInfos.getCustom());
		values.put(CREATION_DATE, campaignInfos.getCreationDate());
		values.put(TIME_ZONE_OFFSET, campaignInfos.getTimeZoneOffset());
		return values;
	}

	public Long insert(CampaignInfos campaignInfos) {
		Funcs.log("Inserting campaign : " + campaignInfos);

		ContentValues values = toContentValues(campaignInfos);
		// Returns the new row id, which equals _id since that column is INTEGER PRIMARY KEY, or -1
		// when the insert fails.
		Long rowId = database.insert(TABLE_NAME, null, values);
		return rowId;
	}

	public Cursor queryWaiting() {
		Funcs.log("Getting all waiting campaigns");

		// No selection, so every stored row comes back; the caller owns the cursor and must close
		// it.
		Cursor cursor = database.query(TABLE_NAME, COLUMNS, null, null, null,
				null, null);

		Funcs.log(cursor.getCount() + " waiting campaigns");
		return cursor;
	}

	public int delete(CampaignInfos campaignInfos) {
		int nb = 0;
		if (campaignInfos != null) {
			Funcs.log("Deleting campaign : " + campaignInfos);

			// Needs getRowId set, as read from the _id column; a null campaign deletes nothing and
			// returns 0.
			nb = database.delete(TABLE_NAME, "_id=?", new String[] { campaignInfos
					.getRowId().toString() });
		}
		return nb;
	}
}
