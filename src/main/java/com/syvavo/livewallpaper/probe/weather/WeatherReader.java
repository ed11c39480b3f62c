package com.syvavo.livewallpaper.probe.weather;

import android.content.Context;
import android.util.Log;

import com.syvavo.livewallpaper.utils.URLLib;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a city's current weather from the weather server: GET <base>?city=<name> answers
 * {"city", "condition"}. The base is the string weather_base_url, or the setting of that name in
 * the SharedPreferences "servers". It asks over the network: call it off the main thread.
 */
public class WeatherReader {
	private static final String TAG = WeatherReader.class.getName();
	private final Context context;
	private final String city;

	private WeatherReader(Context context, String city) {
		this.context = context;
		this.city = city;
	}

	public static WeatherReader getReader(Context context, String city) {
		return new WeatherReader(context, city);
	}

	/** The city's weather; its condition is null when the server did not tell it. */
	public WeatherModel getWeather() {
		int defaultBase = context.getResources().getIdentifier("weather_base_url", "string", context.getPackageName());
		String base = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("weather_base_url",
				context.getString(defaultBase));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		try {
			JSONObject answer = new JSONObject(URLLib.INSTANCE.getString(base, params));
			return new WeatherModel(answer.optString("condition", null));
		} catch (IOException e) {
			Log.e(TAG, "No weather for " + city, e);
		} catch (JSONException e) {
			Log.e(TAG, "No weather for " + city, e);
		}
		return new WeatherModel(null);
	}
}
