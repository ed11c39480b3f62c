/*
 * Static helpers for the schedule table, used through the database field inherited from
 * HappAdDBModel. Schedules are inserted in batches, read back by campaign or by their isActive
 * flag, switched off per campaign, or wiped together. deactivateSchedules only writes 0 into
 * isActive, so those rows stay in the table. They still come back from getSchedulesByCampaign but
 * drop out of getActiveSchedules. Rows become new Schedule objects without their _id, and readers
 * return null when nothing matches.
 */
package com.syvavo.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syvavo.ads.model.Schedule;

import java.util.ArrayList;
import java.util.List;

public class HappAdScheduleModel extends HappAdDBModel {

    /**
     * Projection for both readers. _id is fetched but not copied into Schedule, and values are
     * read by name, so the order is free.
     */
    protected static String[]   columns = { HappAdSqliteOpenHelper.ScheduleTableColumns.idColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.zoneIdColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.adTypeColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.typeColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.dayColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.timeColumn,
                                            HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn };

    public HappAdScheduleModel(Context ctx) {
        super(ctx);
    }

    /**
     * Method to insert new records of HappAds Schedule list into the Schedule DB.
     * @param scheduleList - The schedule list to insert.
     */
    public static void insertSchedules(Context ctx, List<Schedule> scheduleList) {
        // A null or empty list returns at once without opening the database.
        if (scheduleList != null && scheduleList.size() > 0) {
            openDatabase(ctx);

            HappAdSqliteOpenHelper.insertSchedules(database, scheduleList);

            closeDatabase();
        }
    }

    /**
     * Method to return all the active schedules.
     * This method should look into all the schedules and return only those
     * that are active.
     * @return -The schedule list which are active or null if there are no active schedules.
     */
    public static List<Schedule> getActiveSchedules(Context ctx) {
        List<Schedule> scheduleList = null;

        openDatabase(ctx);

        // selectionArgs holds the whole WHERE clause with the value written inline, not bind
        // arguments. Only rows holding exactly 1 pass, which matches the 1 or 0 that
        // insertSchedules writes.
        String selectionArgs = HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn + " = 1";

        Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.scheduleTable, columns, selectionArgs, null, null, null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Schedule schedule = new Schedule();
            schedule.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn)));
            schedule.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.zoneIdColumn)));
            schedule.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.adTypeColumn)));
            schedule.setType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.typeColumn)));
            schedule.setDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.dayColumn)));
            schedule.setTime(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.timeColumn)));
            // Any positive stored flag reads as active, though the query above already limited
            // rows to 1.
            schedule.setActive(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn)) > 0 ? true
                    : false);

            // Created on the first row, so a table with no active rows returns null.
            if (scheduleList == null)
                scheduleList = new ArrayList<Schedule>();

            scheduleList.add(schedule);

            cursor.moveToNext();
        }
        cursor.close();

        return scheduleList;

    }

    /**
     * This method deactivates all the schedules in the db, for the given campaign.
     * @param campaignId
     * @return true if successful. False otherwise.
     */
    public static boolean deactivateSchedules(Context ctx, String campaignId) {
        boolean isUpdated = false;

        // A null or empty campaign returns false before the database is opened.
        if (campaignId == null || campaignId.equalsIgnoreCase(""))
            return isUpdated;

        openDatabase(ctx);

        ContentValues values = new ContentValues();
        values.put(HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn, 0);

        String[] whereArgs = { campaignId };
        // Every schedule whose campaign equals campaignId exactly, case included, gets isActive 0.
        // update returns the count of changed rows, so true comes back for any count, including 0
        // when the campaign has no schedules.
        long rowId = database.update(HappAdSqliteOpenHelper.Tables.scheduleTable, values,
                HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn + "=?", whereArgs);

        if (rowId != -1)
            isUpdated = true;

        return isUpdated;

    }

    /**
     * This method returns the list of schedules pertaining
     * to the same campaign.
     * @param campaignId
     * @return The list of schedules that are present for the given campaign. null if there are none.
     */
    public static List<Schedule> getSchedulesByCampaign(Context ctx, String campaignId) {
        List<Schedule> scheduleList = null;

        // A null or empty campaign returns null without a query, the same result as a campaign
        // with no rows.
        if (campaignId == null || campaignId.equalsIgnoreCase(""))
            return scheduleList;

        openDatabase(ctx);

        String[] whereArgs = { campaignId };

        // Filtering is done in SQL with an exact, case-sensitive match. It ignores isActive, so
        // deactivated schedules are included.
        Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.scheduleTable, columns,
                HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn + "=?", whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Schedule schedule = new Schedule();
            schedule.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.campaignColumn)));
            schedule.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.zoneIdColumn)));
            schedule.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.adTypeColumn)));
            schedule.setType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.typeColumn)));
            schedule.setDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.dayColumn)));
            schedule.setTime(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.timeColumn)));
            schedule.setActive(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleTableColumns.isActiveColumn)) > 0 ? true
                    : false);

            if (scheduleList == null)
                scheduleList = new ArrayList<Schedule>();

            scheduleList.add(schedule);

            cursor.moveToNext();
        }
        cursor.close();

        return scheduleList;
    }

    /**
     * This method deletes all the records inside Schedule DB.
     */
    public static void deleteAllSchedules(Context ctx) {
        openDatabase(ctx);

        // The always-true clause "1" deletes every row and returns how many, which is logged.
        int rowId = database.delete(HappAdSqliteOpenHelper.Tables.scheduleTable, "1", null);

        Log.v("All Schedules deleted", "" + rowId);
    }

}
