package com.syvavo.livewallpaper.db;

import android.database.Cursor;

/**
 * Reads columns of the cursor's current row by name. Moving and closing the cursor stay with the
 * caller.
 */
public class ScenarioCursorHelper {

	private Cursor cursor = null;

	public ScenarioCursorHelper(Cursor cursor) {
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
	 * Get the 'application' from the row
	 * 
	 * @return
	 */
	public int getApplication() {
		return cursor
				.getInt(cursor
						.getColumnIndex("application"));
	}

	/**
	 * Get the scenario type from the row
	 * 
	 * @return
	 */
	public int getType() {
		return cursor.getInt(cursor
				.getColumnIndex("type"));
	}

	/**
	 * Get the selected layer id from the row
	 * 
	 * @return
	 */
	public int getLayer() {
		return cursor.getInt(cursor
				.getColumnIndex("layer"));
	}

	/**
	 * Get the scenario name from the row
	 * 
	 * @return
	 */
	public String getName() {
		return cursor.getString(cursor
				.getColumnIndex("name"));
	}

	/**
	 * Return the selected flag for this row
	 * 
	 * @return
	 */
	public boolean isSelected() {
		// Only a stored value of exactly 1 counts as selected; 0, 2 or any other integer reads as
		// false.
		return cursor
				.getInt(cursor
						.getColumnIndex("selected")) == 1;
	}
}
