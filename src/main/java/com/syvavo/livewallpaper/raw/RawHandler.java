package com.syvavo.livewallpaper.raw;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Loads JSON configuration from the app's res/raw resources, looked up by resource name at
 * runtime.
 */
public class RawHandler {
	/**
	 * Raw resource names, i.e. file names in res/raw without extension.
	 */
	private final static String scenarioWallpaper = "scenario_wallpaper";
	private final static String scenarioApplication = "scenario_application";
	private final static String controllerWallpaper = "controller_wallpaper";
	private final static String controllerSettingWallpaper = "controller_setting_wallpaper";
	private final static String logTag = RawHandler.class.getName();
	
	/**
	 * Load raw json file
	 * 
	 * @param c
	 * @param resId json resource id
	 * @return Json raw file
	 */
	private static JSONObject readJson(Context c, int resId) {
		InputStream is = null;
		try {

			is = c.getResources().openRawResource(resId);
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
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/**
	 * Load wallpaper raw json file.
	 * 
	 * @param c
	 * @return Json raw file
	 */
	public static JSONObject loadScenario(Context c) {
		// If no such resource exists, getIdentifier gives 0 and openRawResource throws
		// Resources.NotFoundException, which readJson does not catch.
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + scenarioWallpaper,
				null, null);
		return readJson(c, resId);
	}
	
	/**
	 * Load json raw file with the given resource name
	 * 
	 * @param c
	 * @param path name of the raw resource
	 * @return Json raw file
	 */
	public static JSONObject loadRaw(Context c, String path) {
		// path is a bare resource name, e.g. "scenario_wallpaper" resolves to the file
		// res/raw/scenario_wallpaper.json in the context's package.
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + path,
				null, null);
		return readJson(c, resId);
	}
	
	/**
	 * 
	 * Load application raw json file.
	 * 
	 * @param c
	 * @return Json raw file
	 */
	public static JSONObject loadApplication(Context c) {
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + scenarioApplication,
				null, null);
		return readJson(c, resId);
	}
	
	/**
	 * Load json raw file
	 * 
	 * @param c
	 * @param resId resource id in raw folder of the file
	 * @param errors list that receives the error messages
	 * @return JSONObject 
	 */
	private static JSONObject readJsonWithErrors(Context c, int resId, ArrayList errors) {
		JSONObject json = null;
		InputStream is = null;

		try {

			is = c.getResources().openRawResource(resId);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));

			String line = null;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}

			JSONTokener tokens = new JSONTokener(sb.toString());
			json = new JSONObject(tokens);

			is.close();

		} catch (IOException e) {
			errors.add(e.getMessage());
		} catch (JSONException e) {
			errors.add(e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return json;
	}
	
	/**
	 * Load wallpaper configuration raw with errors 
	 *
	 * @param c
	 * @param errors list that receives the error messages
	 * @return JSONObject configuration of the file
	 */
	public static JSONObject loadScenario(Context c, ArrayList errors) {
		// Same resource as loadScenario(Context), but failures are reported through errors instead
		// of the log.
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + scenarioWallpaper, null,
				null);
		return readJsonWithErrors(c, resId, errors);
	}

	/**
	 * Load application configuration raw with errors 
	 *
	 * @param c
	 * @param errors list that receives the error messages
	 * @return JSONObject configuration of the file
	 */
	public static JSONObject loadApplication(Context c, ArrayList errors) {
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + scenarioApplication,
				null, null);
		return readJsonWithErrors(c, resId, errors);
	}
	
	/**
	 * 
	 * Load controller wallpaper configuration raw file
	 * 
	 * @param c
	 * @return JSONObject configuration of the file
	 */
	public static JSONObject loadControllerWallpaper(Context c) {
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + controllerWallpaper,
				null, null);
		return readJson(c, resId);
	}
	
	/**
	 * 
	 * Load controller setting wallpaper configuration raw file
	 * 
	 * @param c
	 * @return JSONObject configuration of the file
	 */
	public static JSONObject loadControllerSettingWallpaper(Context c) {
		int resId = c.getResources().getIdentifier(
				c.getPackageName() + ":raw/" + controllerSettingWallpaper,
				null, null);
		return readJson(c, resId);
	}
	
}
