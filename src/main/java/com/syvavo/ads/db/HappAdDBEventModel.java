package com.syvavo.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syvavo.ads.model.Event;

/**
 * Static helpers over the event table. Each method opens the database with openDatabase, runs its
 * statement, then calls closeDatabase, so a method call never leaves a cursor open.
 */
public class HappAdDBEventModel extends HappAdDBModel {
	
	protected static String[] columns = { HappAdSqliteOpenHelper.EventTableColumns.idColumn,
										HappAdSqliteOpenHelper.EventTableColumns.nameColumn,
										HappAdSqliteOpenHelper.EventTableColumns.countColumn,
										HappAdSqliteOpenHelper.EventTableColumns.timeColumn};

	protected HappAdDBEventModel(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Method to insert a new event to the database, with a count of 1 and the current time.
	 * @param eventName
	 * @return true if the event was inserted, false otherwise.
	 */
	public static boolean addEvent(Context ctx, String eventName){
		boolean isAdded = false;
		
		openDatabase(ctx);

		long id = HappAdSqliteOpenHelper.insertEvent(database, eventName);
		
		closeDatabase();

		// insert returns -1 on failure. The name column is UNIQUE, so adding a name that already
		// exists also returns false here.
		if(id != -1)
			isAdded = true;
		
		return isAdded;
	}
	
	/**
	 * Method to find an event in the database by its name
	 * @param ctx
	 * @param eventName
	 * @return the Event object if present. Otherwise returns null.
	 */
	public static Event findEventByName(Context ctx, String eventName){
		Event event = null;
		
		openDatabase(ctx);
		
		// The whole table is read and each name is compared in Java, so this lookup ignores case.
		// updateEvent and deleteEvent match the name exactly in SQL.
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.eventTable, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			String name = cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.EventTableColumns.nameColumn));
			if(name.equalsIgnoreCase(eventName)){
				event = new Event();
				// The Event gets the caller's spelling of the name, not the stored one, so the two
				// may differ in case.
				event.setName(eventName);
				int count = cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.EventTableColumns.countColumn));
				event.setCount(count);
				long time = cursor.getLong(cursor.getColumnIndex(HappAdSqliteOpenHelper.EventTableColumns.timeColumn));
				event.setTime(time);
				break;
			}
			cursor.moveToNext();
		}
		
		cursor.close();

		closeDatabase();

		return event;
	}
	
	/**
	 * This method will update the number the occurrance
	 * of the event, and also update the time at which it has occured
	 * for the records in the database.
	 * @return The count of the event. -1 when error
	 */
	public static int updateEvent(Context ctx, Event event){
		int updateNo = -1;
		long rowId = 0;
		
		openDatabase(ctx);
		
		ContentValues values = new ContentValues();
	    values.put(HappAdSqliteOpenHelper.EventTableColumns.countColumn, event.getCount());
	    values.put(HappAdSqliteOpenHelper.EventTableColumns.timeColumn, event.getTime());
	    
	    String[] whereArgs = {event.getName()+""};
	    rowId = database.update(HappAdSqliteOpenHelper.Tables.eventTable, values, HappAdSqliteOpenHelper.EventTableColumns.nameColumn+"=?", whereArgs);
	    
	    closeDatabase();

		// update returns the number of rows changed. A name with no row gives 0, which still
		// passes this check.
		if(rowId != -1)
			updateNo = event.getCount();
		
		closeDatabase();
		
		return updateNo;
	}
	
	/**
	 * Method to delete an event from the database
	 * @param event
	 * @return The number of records deleted.
	 */
	public static int deleteEvent(Context ctx, Event event){
		int deleteNo = 0;
		
		openDatabase(ctx);
	    
		// Exact, case-sensitive match on the name column.
		String[] whereArgs = { event.getName()+"" };
	    deleteNo = database.delete(HappAdSqliteOpenHelper.Tables.eventTable, HappAdSqliteOpenHelper.EventTableColumns.nameColumn+"=?", whereArgs);
	    
	    closeDatabase();
		
		return deleteNo;
	}
	
	
}
