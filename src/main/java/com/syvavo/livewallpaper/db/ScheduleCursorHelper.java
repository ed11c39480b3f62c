package com.syvavo.livewallpaper.db;

import android.database.Cursor;

/**
 * Reads columns of the cursor's current row by name. Moving and closing the cursor stay with the
 * caller.
 */
public class ScheduleCursorHelper {

	private Cursor cursor = null;

	public ScheduleCursorHelper(Cursor cursor) {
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
	 * Get the action value for this row
	 * 
	 * @return
	 */
	public int getAction() {
		return cursor.getInt(cursor
				.getColumnIndex("action"));
	}

	/**
	 * Get the state from the row
	 * 
	 * @return
	 */
	public String getState() {
		return cursor
				.getString(cursor
						.getColumnIndex("state"));
	}

	public long getTimestamp() {
		return cursor
				.getLong(cursor
						.getColumnIndex("timestamp"));
	}

	/**
	 * Get the 'when' time in seconds
	 * 
	 * @return
	 */
	public long getWhen() {
		return cursor
				.getLong(cursor
						.getColumnIndex("when"));
	}

	/**
	 * Get selected layer name
	 * 
	 * @return
	 */
	public String getLayer() {
		// Here the layer is read as a string; ScenarioCursorHelper reads its layer column as an
		// int.
		return cursor
				.getString(cursor
						.getColumnIndex("layer"));
	}

	/**
	 * Get the notification message
	 * 
	 * @return
	 */
	public String getNotification() {
		return cursor
				.getString(cursor
						.getColumnIndex("notification"));
	}

	/**
	 * Get the texture name
	 * 
	 * @return
	 */
	public String getTexture() {
		return cursor
				.getString(cursor
						.getColumnIndex("texture"));
	}

	/**
	 * Get the 'activated' value from the row
	 * 
	 * @return
	 */
	public boolean isActivated() {
		// Only a stored 1 means activated; any other integer reads as false.
		return cursor
				.getInt(cursor
						.getColumnIndex("activated")) == 1;
	}

	/**
	 * Get the 'executed' value from the row
	 * 
	 * @return
	 */
	public boolean isExecuted() {
		// Same rule as isActivated: only a stored 1 means executed.
		return cursor
				.getInt(cursor
						.getColumnIndex("executed")) == 1;
	}

	/**
	 * Get the class name
	 * 
	 * @return
	 */
	public String getClassName() {
		return cursor.getString(cursor
				.getColumnIndex("class"));
	}

	public String getParameters() {
		return cursor.getString(cursor
				.getColumnIndex("parameters"));
	}
}
