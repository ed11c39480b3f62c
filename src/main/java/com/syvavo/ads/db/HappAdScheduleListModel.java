/*
 * Static helpers that store and read ScheduleList rows in the scheduleList table, using the
 * database field inherited from HappAdDBModel. Inserts go through
 * HappAdSqliteOpenHelper.insertScheduleList, which writes the show time as formatted text. The
 * readers copy each row, including its _id, into a new ScheduleList and hand that text back
 * unparsed. Deletion works either by a single _id or across the whole table. Readers return null
 * rather than an empty list when no row matches.
 */
package com.syvavo.ads.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syvavo.ads.schedule.ScheduleList;

import java.util.ArrayList;
import java.util.List;

public class HappAdScheduleListModel extends HappAdDBModel{

	/**
	 * Read by column name in both loops, so the order here is free. _id is included so the
	 * returned objects can be passed back to deleteScheduleList.
	 */
	protected static String[] columns = {	HappAdSqliteOpenHelper.ScheduleListTableColumns.idColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.campaignColumn,			
											HappAdSqliteOpenHelper.ScheduleListTableColumns.mediumColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.zoneIdColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.adTypeColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.hoursColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.minsColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.dayColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.randomOffsetColumn,
											HappAdSqliteOpenHelper.ScheduleListTableColumns.timeToShowColumn};
	
	protected HappAdScheduleListModel(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Returns the new row id, or -1 when the helper got a null schedule or SQLite rejected the
	 * row. It is synchronized on the class, so only the other synchronized methods here wait for
	 * it.
	 */
	public static synchronized long insertScheduleList(Context ctx, ScheduleList schedule){
		long id = -1;
		openDatabase(ctx);
		id = HappAdSqliteOpenHelper.insertScheduleList(database, schedule);	//insert the schedule list.
		closeDatabase();
		
		return id;
	}
	
	public static synchronized boolean deleteScheduleList(Context ctx, ScheduleList list){
		long rowId = -1;
		boolean isDeleted = false;
		
		openDatabase(ctx);
	    
	    // Matches on _id alone; the id is turned into a string for the bind argument. isDeleted is
	    // true only if at least one row was removed, so an id that was never inserted gives false.
	    String[] whereArgs = { list.getId()+"" };
	    rowId = database.delete(HappAdSqliteOpenHelper.Tables.scheduleListTable, HappAdSqliteOpenHelper.ScheduleListTableColumns.idColumn+" = ?", whereArgs);
	    
	    if(rowId > 0)
	    	isDeleted = true;
		
		return isDeleted;
	}
	
	public static List<ScheduleList> getScheduleLists(Context ctx, String campaignName, int zoneId){
		List<ScheduleList> lists = null;
		
		openDatabase(ctx);
		
		// Both values are bound as text. SQLite applies the INTEGER affinity of zoneId to the
		// bound text, so "7" still equals a stored 7. The campaign must match exactly, case
		// included.
		String[] whereArgs = {campaignName, zoneId+""};
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.scheduleListTable, columns,
								HappAdSqliteOpenHelper.ScheduleListTableColumns.campaignColumn+" = ? AND "+
								HappAdSqliteOpenHelper.ScheduleListTableColumns.zoneIdColumn+" = ?", whereArgs, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ScheduleList list = new ScheduleList();
			list.setId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.idColumn)));
			list.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.campaignColumn)));
			list.setMedium(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.mediumColumn)));
			list.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.zoneIdColumn)));
			list.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.adTypeColumn)));
			list.setDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.dayColumn)));
			list.setHours(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.hoursColumn)));
			list.setMins(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.minsColumn)));
			list.setRandomOffset(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.randomOffsetColumn)));
			// timeToShow comes back as the text the helper wrote with pattern dd-MM-yyyy HH:mm; it
			// is not parsed here.
			list.setTimeToShow(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.timeToShowColumn)));
			
			// Created on the first row only, so no match returns null.
			if(lists == null)
				lists = new ArrayList<ScheduleList>();
			
			lists.add(list);
			cursor.moveToNext();
		}
		cursor.close();
		
		return lists;
	}
	
	/**
	 * Same row mapping as getScheduleLists but with no selection, so every stored list is
	 * returned.
	 */
	public static List<ScheduleList> getAllScheduleLists(Context ctx){
		List<ScheduleList> lists = null;
		
		openDatabase(ctx);
		
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.scheduleListTable, columns,
								null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ScheduleList list = new ScheduleList();
			list.setId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.idColumn)));
			list.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.campaignColumn)));
			list.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.zoneIdColumn)));
			list.setMedium(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.mediumColumn)));
			list.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.adTypeColumn)));
			list.setDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.dayColumn)));
			list.setHours(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.hoursColumn)));
			list.setMins(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.minsColumn)));
			list.setRandomOffset(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.randomOffsetColumn)));
			list.setTimeToShow(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.ScheduleListTableColumns.timeToShowColumn)));
			
			if(lists == null)
				lists = new ArrayList<ScheduleList>();
			
			lists.add(list);
			cursor.moveToNext();
		}
		cursor.close();
		
		return lists;
	}
	
	public static void deleteAllScheduleLists(Context ctx){
		openDatabase(ctx);
		
		// The always-true clause "1" removes every row and makes SQLite report how many, which is
		// logged below.
		int rowId = database.delete(HappAdSqliteOpenHelper.Tables.scheduleListTable, "1", null);
		
		closeDatabase();
		
		Log.v("All Schedules List deleted", ""+rowId);
	}
	
	
	
	
	
}
