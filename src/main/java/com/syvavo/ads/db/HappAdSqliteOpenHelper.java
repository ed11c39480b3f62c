/*
 * Defines the SQLite schema behind the ads models: five tables whose table and column names live
 * in the nested interfaces. The CREATE statements and every model query use these same strings.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when a stored file has a
 * version older than 4; upgrades from 1 to 3 drop everything and rebuild. The static insert
 * helpers take a database the caller has already opened and turn a model object into
 * ContentValues. They return SQLite's row id or a success flag, leaving opening and closing to the
 * model classes.
 */
package com.syvavo.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvavo.ads.model.Rule;
import com.syvavo.ads.model.Schedule;
import com.syvavo.ads.schedule.ScheduleList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This class is for the Happ Ads SQLite creation and helping with
 * insertion of records into the database.
 */
public class HappAdSqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * How a rule's delay counts: ABSOLUTE hours are an hour of the day, RELATIVE hours are added
     * to the current time.
     */
    public static enum DELAY_TYPE {
        ABSOLUTE, RELATIVE
    }

    /**
     * Table names shared by onCreate, onUpgrade and every query. Changing one reaches existing
     * installs only after a version bump, since onCreate runs only for a new file.
     */
    public static interface Tables {

        public static final String rulesTable = "rules";
        public static final String eventTable = "event";
        public static final String scheduleTable = "schedule";
        public static final String scheduleListTable = "scheduleList";
        public static final String timeTrackingTable = "timeTracking";

    }

    public static interface RulesTableColumns {
        public static final String idColumn = "_id";
        public static final String campaignColumn = "campaign";
        public static final String delayHourColumn = "delayHour";
        public static final String delayDayColumn = "delayDay";
        public static final String delayTypeColumn = "delayType";
        public static final String zoneIdColumn = "zoneId";
        public static final String adTypeColumn = "adType";
        public static final String thresholdTypeColumn = "thresholdType";
        public static final String thresholdValueColumn = "thresholdValue";
        public static final String eventColumn = "event";
        public static final String isExecutedColumn = "isExecuted";
    }

    public static interface EventTableColumns {
        public static final String idColumn = "_id";
        public static final String nameColumn = "name";
        public static final String countColumn = "count";
        public static final String timeColumn = "time";
    }

    public static interface ScheduleTableColumns {
        public static final String idColumn = "_id";
        public static final String campaignColumn = "campaign";
        public static final String zoneIdColumn = "zoneId";
        public static final String adTypeColumn = "adType";
        public static final String typeColumn = "type";
        public static final String dayColumn = "day";
        public static final String timeColumn = "time";
        public static final String isActiveColumn = "isActive";
    }

    public static interface ScheduleListTableColumns {
        public static final String idColumn = "_id";
        public static final String campaignColumn = "campaign";
        public static final String mediumColumn = "medium";
        public static final String zoneIdColumn = "zoneId";
        public static final String adTypeColumn = "adType";
        public static final String hoursColumn = "hours";
        public static final String minsColumn = "mins";
        public static final String dayColumn = "day";
        public static final String randomOffsetColumn = "randomOffset";
        public static final String timeToShowColumn = "timeToShow";
    }

    /**
     * Columns of timeTracking. The table is created and dropped here, but no helper in this class
     * writes to it.
     */
    public static interface TimeTrackerTableColumns {
        public static final String idColumn = "_id";
        public static final String keyColumn = "key";
        public static final String trackCountColumn = "trackCount";
        public static final String totalTimeColumn = "totalTime";
        public static final String timeLastStartColumn = "timeLastStart";
        public static final String thresholdTimeColumn = "tresholdTime";
        public static final String timeLastSentColumn = "timeLastSent";
    }

    private static final String databaseName = "happ_ads_master.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open.
     */
    private static final int    databaseVersion = 4;

    public HappAdSqliteOpenHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // campaign, delayType, zoneId and isExecuted are NOT NULL, so a Rule missing campaign or
        // delayType is rejected and insertRule returns -1. No column is unique, so one campaign
        // can hold several rules.
        builder.append("CREATE TABLE ").append(Tables.rulesTable).append(" (").append(RulesTableColumns.idColumn)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(RulesTableColumns.campaignColumn)
                .append(" TEXT NOT NULL, ").append(RulesTableColumns.delayHourColumn).append(" INTEGER, ")
                .append(RulesTableColumns.delayDayColumn).append(" INTEGER, ")
                .append(RulesTableColumns.delayTypeColumn).append(" TEXT NOT NULL, ")
                .append(RulesTableColumns.adTypeColumn).append(" TEXT, ").append(RulesTableColumns.zoneIdColumn)
                .append(" INTEGER NOT NULL, ").append(RulesTableColumns.thresholdTypeColumn).append(" INTEGER, ")
                .append(RulesTableColumns.thresholdValueColumn).append(" INTEGER, ")
                .append(RulesTableColumns.eventColumn).append(" TEXT, ").append(RulesTableColumns.isExecutedColumn)
                .append(" INTEGER NOT NULL ").append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        // name is UNIQUE, so inserting an event name that already exists fails. db.insert then
        // returns -1 instead of throwing, which is how a repeated addEvent reports false.
        builder.append("CREATE TABLE ").append(Tables.eventTable).append(" (").append(EventTableColumns.idColumn)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(EventTableColumns.nameColumn)
                .append(" TEXT UNIQUE, ").append(EventTableColumns.countColumn).append(" INTEGER, ")
                .append(EventTableColumns.timeColumn).append(" INTEGER ").append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        // Every column except time is NOT NULL, so a Schedule with a null campaign, adType or type
        // fails its insert.
        builder.append("CREATE TABLE ").append(Tables.scheduleTable).append(" (").append(ScheduleTableColumns.idColumn)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append(ScheduleTableColumns.campaignColumn)
                .append(" TEXT NOT NULL, ").append(ScheduleTableColumns.zoneIdColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleTableColumns.adTypeColumn).append(" TEXT NOT NULL, ")
                .append(ScheduleTableColumns.typeColumn).append(" TEXT NOT NULL, ")
                .append(ScheduleTableColumns.dayColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleTableColumns.timeColumn).append(" INTEGER, ")
                .append(ScheduleTableColumns.isActiveColumn).append(" INTEGER NOT NULL ").append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        // hours is the only nullable data column; timeToShow holds the formatted text written by
        // insertScheduleList.
        builder.append("CREATE TABLE ").append(Tables.scheduleListTable).append(" (")
                .append(ScheduleListTableColumns.idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(ScheduleListTableColumns.campaignColumn).append(" TEXT NOT NULL, ")
                .append(ScheduleListTableColumns.mediumColumn).append(" TEXT NOT NULL, ")
                .append(ScheduleListTableColumns.zoneIdColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleListTableColumns.adTypeColumn).append(" TEXT NOT NULL, ")
                .append(ScheduleListTableColumns.hoursColumn).append(" INTEGER, ")
                .append(ScheduleListTableColumns.minsColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleListTableColumns.dayColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleListTableColumns.randomOffsetColumn).append(" INTEGER NOT NULL, ")
                .append(ScheduleListTableColumns.timeToShowColumn).append(" TEXT NOT NULL ").append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder();
        // key is UNIQUE and NOT NULL and all other columns are NOT NULL, so a row needs every
        // value and there is at most one row per key.
        builder.append("CREATE TABLE ").append(Tables.timeTrackingTable).append(" (")
                .append(TimeTrackerTableColumns.idColumn).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(TimeTrackerTableColumns.keyColumn).append(" TEXT UNIQUE NOT NULL, ")
                .append(TimeTrackerTableColumns.trackCountColumn).append(" INTEGER NOT NULL, ")
                .append(TimeTrackerTableColumns.totalTimeColumn).append(" INTEGER NOT NULL, ")
                .append(TimeTrackerTableColumns.timeLastStartColumn).append(" INTEGER NOT NULL, ")
                .append(TimeTrackerTableColumns.thresholdTimeColumn).append(" INTEGER NOT NULL, ")
                .append(TimeTrackerTableColumns.timeLastSentColumn).append(" INTEGER NOT NULL ").append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1, 2 and 3 fall through to the same branch. All five tables are dropped,
        // with any data in them, and onCreate rebuilds the current schema. Any other old version
        // changes nothing.
        switch (oldVersion) {
        case 1:
        case 2:
        case 3:
            db.execSQL("drop table if exists " + Tables.rulesTable + ";");
            db.execSQL("drop table if exists " + Tables.scheduleTable + ";");
            db.execSQL("drop table if exists " + Tables.scheduleListTable + ";");
            db.execSQL("drop table if exists " + Tables.eventTable + ";");
            db.execSQL("drop table if exists " + Tables.timeTrackingTable + ";");
            onCreate(db);
            break;
        default:
            break;
        }

    }

    /**
	 * Inserts all the given rules into the rules table.
	 * @return true if the last insert succeeded, false otherwise or when the list is empty.
	 */
	public static boolean insertRules(SQLiteDatabase db, List<Rule> rulesList){
		// Only the row id of the last insert decides the result. With three rules where the first
		// two fail and the third succeeds, success is true; the reverse gives false. Each insert
		// is its own statement, so rows inserted before a failure stay.
		boolean success = false;
		long rowId = -1;

		// A null or empty list leaves rowId at -1, so the method returns false.
		if(rulesList != null && rulesList.size()>0){
			//Insert the new rulelist
			for(Rule rule : rulesList)
				rowId = insertRule(db, rule);
		}

		if(rowId != -1)
			success = true;
		
		return success;
	}
    
    public static long insertRule(SQLiteDatabase db, Rule rule){
    	long rowId = -1;
    	
    	
		// A null rule returns -1 without touching the database, the same value SQLite gives for a
		// failed insert.
		if(rule != null){
		    ContentValues values = new ContentValues();
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn, rule.getCampaign());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayHourColumn, rule.getDelayHour());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayDayColumn, rule.getDelayDay());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayTypeColumn, rule.getDelayType());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.zoneIdColumn, rule.getZoneId());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.adTypeColumn, rule.getAdType());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.thresholdTypeColumn, rule.getThresholdType());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.thresholdValueColumn, rule.getThresholdValue());
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.eventColumn, rule.getEvent());
			// Booleans are stored as 1 or 0, which the readers turn back into booleans with > 0.
			values.put(HappAdSqliteOpenHelper.RulesTableColumns.isExecutedColumn, (rule.isExecuted()?1:0));
			

			rowId = db.insert(Tables.rulesTable, null, values);
		}
		
		return rowId;
    }
    
    /**
     * A new event starts with count 1 and the current time in milliseconds since the epoch.
     * Returns the new row id, or -1 when the name already exists.
     */
    public static long insertEvent(SQLiteDatabase db, String eventName){
    	ContentValues values = new ContentValues();
	    values.put(HappAdSqliteOpenHelper.EventTableColumns.nameColumn, eventName);
	    values.put(HappAdSqliteOpenHelper.EventTableColumns.countColumn, 1);
	    long currentTime = Calendar.getInstance().getTimeInMillis();
	    values.put(HappAdSqliteOpenHelper.EventTableColumns.timeColumn, currentTime);
	    
	    return db.insert(Tables.eventTable, null, values);
    }

    /**
     * Same rule as insertRules: only the last schedule's insert decides the returned flag, and a
     * null or empty list gives false.
     */
    public static boolean insertSchedules(SQLiteDatabase db, List<Schedule> scheduleList){
		boolean success = false;
		long rowId = -1;

		ContentValues values;
		if(scheduleList != null && scheduleList.size()>0){

			//Insert the new schedules
			for(Schedule schedule : scheduleList){
		    
			    values = new ContentValues();
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn, schedule.getCampaign());
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.zoneIdColumn, schedule.getZoneId());
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.adTypeColumn, schedule.getAdType());
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.typeColumn, schedule.getType());
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.dayColumn, schedule.getDay());
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.timeColumn, schedule.getTime());
				// The active flag is stored as 1 or 0, the value getActiveSchedules filters on.
				values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn, (schedule.isActive()?1:0));
				

				rowId = db.insert(Tables.scheduleTable, null, values);
			}	
		}
		
		if(rowId != -1)
			success = true;
		
		return success;
	}
	
	public static long insertScheduleList(SQLiteDatabase db, ScheduleList schedule){
		long id = -1;
		
		// A null schedule returns -1 without an insert.
		if(schedule != null){
			//Create the values and put in DB
		    ContentValues values = new ContentValues();
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.campaignColumn, schedule.getCampaign());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.mediumColumn, schedule.getMedium());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.zoneIdColumn, schedule.getZoneId());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.adTypeColumn, schedule.getAdType());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.hoursColumn, schedule.getHours());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.minsColumn, schedule.getMins());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.dayColumn, schedule.getDay());
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.randomOffsetColumn, schedule.getRandomOffset());
		    // The pattern is day-month-year followed by 24-hour hours:minutes, with Locale.US so
		    // digits and layout do not depend on the device locale. For example, 9:05 in the
		    // evening is written as 21:05 after the date part.
		    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
		    
		    values.put(HappAdSqliteOpenHelper.ScheduleListTableColumns.timeToShowColumn, sdf.format(schedule.getTimeToShow().getTime()));
		    
		    id = db.insert(Tables.scheduleListTable, null, values);
		}
		
		return id;
	}

}
