package com.syvavo.livewallpaper.db;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the layer and the JSON state text of the cursor's current row.
 */
public class StateCursorHelper {
	private Cursor cursor = null;

	public StateCursorHelper(Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * get the id
	 * 
	 * @return
	 */
	public int getId() {
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}

	/**
	 * Get the layer name
	 * 
	 * @return
	 */
	public String getLayer() {
		return cursor.getString(cursor
				.getColumnIndex("layer"));
	}

	/**
	 * get the state in json string format
	 * 
	 * @return
	 */
	public String getState() {
		return cursor.getString(cursor
				.getColumnIndex("state"));
	}

	/**
	 * get the state re-serialized through a JSONObject, or null if it is not
	 * valid json
	 * 
	 * @return
	 */
	public String getStateJson() {
		// Parsing and calling toString rewrites the stored text in JSONObject's form. A
		// JSONException is printed and gives null instead of being rethrown.
		String json = null;
		try {
			json = new JSONObject(getState()).toString();
		} catch (JSONException ex) {
			json = null;
			ex.printStackTrace();
		}
		return json;
	}
}
