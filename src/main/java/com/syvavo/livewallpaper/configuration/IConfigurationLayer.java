package com.syvavo.livewallpaper.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The configuration of a layer, read from its JSON: "name", "label", "enabled" (default true),
 * "interactions" (objects of "state", "event", "next_state", "task" and "params") and
 * "schedules" (see ConfigurationSchedule).
 */
public interface IConfigurationLayer {
	JSONObject getJson();

	default String getName() {
		return getJson().optString("name", "");
	}

	default String getLabel() {
		return getJson().optString("label", getName());
	}

	default boolean isEnabled() {
		return getJson().optBoolean("enabled", true);
	}

	default JSONArray getInteractions() {
		JSONArray interactions = getJson().optJSONArray("interactions");
		return interactions == null ? new JSONArray() : interactions;
	}

	default ArrayList<ConfigurationSchedule> getSchedules() {
		return ConfigurationSchedule.list(getJson().optJSONArray("schedules"));
	}
}
