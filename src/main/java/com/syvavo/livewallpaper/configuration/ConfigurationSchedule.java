package com.syvavo.livewallpaper.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A timed change of a layer: "name" (also the state it brings), "layer", "start" and "end" (a
 * clock time "HH:mm" each day, or a time in ms since 1970), "repeat", "action" (the Task class
 * that applies it) and "extras" (the task's parameters).
 */
public class ConfigurationSchedule {
	private final JSONObject json;

	public ConfigurationSchedule(JSONObject json) {
		this.json = json;
	}

	static ArrayList<ConfigurationSchedule> list(JSONArray array) {
		ArrayList<ConfigurationSchedule> schedules = new ArrayList<ConfigurationSchedule>();
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.optJSONObject(i) != null) schedules.add(new ConfigurationSchedule(array.optJSONObject(i)));
		}
		return schedules;
	}

	public String getName() {
		return json.optString("name", "");
	}

	public String getLayerName() {
		return json.optString("layer", "");
	}

	public String getStartTime() {
		return json.optString("start", "");
	}

	public String getEndTime() {
		return json.optString("end", "");
	}

	public String getRepeat() {
		return json.optString("repeat", "");
	}

	public String getAction() {
		return json.optString("action", "");
	}

	public JSONObject getExtras() {
		JSONObject extras = json.optJSONObject("extras");
		return extras == null ? new JSONObject() : extras;
	}
}
