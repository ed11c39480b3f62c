package com.syvavo.livewallpaper.raw;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses JSON text already held in a string rather than read from a file or resource.
 */
public class RawRemoteHandler {
	private static final String logTag = RawRemoteHandler.class.getName();
	
	/**
	 * Parse a JSON response
	 * 
	 * @param c
	 * @param response string with the JSON response to be parsed
	 * @return jsonObject from the response
	 */
	public static JSONObject parseJson(Context c, String response) {
		// A response that is not one JSON object is logged and yields null.
		try {
			JSONTokener tokens = new JSONTokener(response);
			JSONObject json = new JSONObject(tokens);
			return json;
		} catch (JSONException e) {
			Log.e(logTag, e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
}
