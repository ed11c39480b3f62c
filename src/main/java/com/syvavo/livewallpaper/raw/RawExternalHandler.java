package com.syvavo.livewallpaper.raw;

import android.content.Context;
import android.util.Log;

import com.syvavo.livewallpaper.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RawExternalHandler {
	private final static String logTag = RawExternalHandler.class.getName();
	
	/**
	 * Load Json file from the given path
	 * 
	 * @param c
	 * @param mPath path of json raw file
	 * @return JSONObject, or null if the file could not be read or parsed
	 */
	public static JSONObject loadJsonFile(Context c, String mPath)
	{
    	// Read and parse failures are both logged and end in a null return, so callers must check
    	// for null.
    	try {
			// Read JSON from the file
			byte[] byteArray = FileUtils.readFile(c, mPath);
	    	ByteArrayInputStream is = new ByteArrayInputStream(byteArray);
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
	
			String line = null;
			StringBuilder sb = new StringBuilder();
	
			// readLine strips line terminators, so a newline is appended to keep tokens from
			// adjacent lines apart.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
	
			JSONTokener tokens = new JSONTokener(sb.toString());
			JSONObject json = new JSONObject(tokens);
			
			is.close();
	
			return json;

		} catch (IOException e) {
			Log.e(logTag, e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e(logTag, e.getMessage());
			e.printStackTrace();
		}
	
		return null;
	}

}
