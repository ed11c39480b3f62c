package com.syvavo.livewallpaper.db;

import android.database.Cursor;

/**
 * Reads columns of the row the wrapped cursor is on. The caller positions the cursor and closes
 * it.
 */
public class CurrentScenarioCursorHelper {

	private Cursor cursor = null;

	public CurrentScenarioCursorHelper(Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * Get the db Id
	 * 
	 * @return
	 */
	public int getId() {
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}

	/**
	 * Get the selected scenario from the row
	 * 
	 * @return
	 */
	public int getCurrent() {
		return cursor.getInt(cursor
				.getColumnIndex("current"));
	}

	/**
	 * Get the last timestamp from the row
	 * 
	 * @return
	 */
	public long getTimestamp() {
		return cursor
				.getLong(cursor
						.getColumnIndex("timestamp"));
	}

}
