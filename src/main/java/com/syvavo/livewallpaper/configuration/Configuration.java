package com.syvavo.livewallpaper.configuration;

import android.content.Context;

import com.syvavo.livewallpaper.scenario.Schedule;
import com.syvavo.livewallpaper.scenario.Service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A scenario file: "name", "version" (the lowest app version code it needs), "background",
 * "services" (service names), "camera" (see ConfigurationCamera), "events", "schedules" and
 * "stateSchedules" (see ConfigurationSchedule), "layers" (layer objects) and "include" (names of
 * layer files, which ScenarioBuilder adds).
 */
public class Configuration {
	private final JSONObject json;
	private final Service[] services;
	private final Schedule[] schedules;
	private final Schedule[] stateSchedules;
	private final ArrayList<IConfigurationLayer> layers = new ArrayList<IConfigurationLayer>();

	public Configuration(Context context, JSONObject json) throws JSONException {
		this.json = json;
		JSONArray names = json.optJSONArray("services");
		services = new Service[names == null ? 0 : names.length()];
		for (int i = 0; i < services.length; i++) {
			services[i] = new Service(names.getString(i));
		}
		schedules = schedules(context, "schedules");
		stateSchedules = schedules(context, "stateSchedules");
		JSONArray list = json.optJSONArray("layers");
		for (int i = 0; list != null && i < list.length(); i++) {
			IConfigurationLayer layer = ConfigurationLayerFactory.createConfigurationLayer(context, list.getJSONObject(i));
			if (layer == null) throw new JSONException("Invalid layer " + i + " in " + getName());
			layers.add(layer);
		}
	}

	private Schedule[] schedules(Context context, String key) throws JSONException {
		ArrayList<ConfigurationSchedule> list = ConfigurationSchedule.list(json.optJSONArray(key));
		Schedule[] result = new Schedule[list.size()];
		for (int i = 0; i < result.length; i++) {
			ConfigurationSchedule s = list.get(i);
			result[i] = new Schedule(context, s.getName(), s.getLayerName(), s.getStartTime(), s.getEndTime(),
					s.getRepeat(), s.getAction(), s.getExtras());
		}
		return result;
	}

	public String getName() {
		return json.optString("name", "");
	}

	public int getVersion() {
		return json.optInt("version", 0);
	}

	public String getBackground() {
		return json.optString("background", "");
	}

	public Service[] getServices() {
		return services;
	}

	public ConfigurationCamera getCameraSettings() {
		JSONObject camera = json.optJSONObject("camera");
		return new ConfigurationCamera(camera == null ? new JSONObject() : camera);
	}

	public JSONArray getEvents() {
		JSONArray events = json.optJSONArray("events");
		return events == null ? new JSONArray() : events;
	}

	public Schedule[] getSchedules() {
		return schedules;
	}

	public Schedule[] getStateSchedules() {
		return stateSchedules;
	}

	/** The scenario's layers; ScenarioBuilder appends the included ones. */
	public ArrayList<IConfigurationLayer> getLayers() {
		return layers;
	}
}
