package com.syvavo.livewallpaper.configuration;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A layer drawn by one engine ("type": "layer"). Beside the common keys it has "engine" (the
 * GraphicEngine class), "obj" (a model file name), "textures" (see ConfigurationTexture), "actions"
 * (touch areas), "sensorEvents" and "notificationEvents" (class names). The whole object is also
 * the engine's configuration.
 */
public class ConfigurationLayer implements IConfigurationLayer {
	private final JSONObject json;
	private final ArrayList<ConfigurationTexture> textures = new ArrayList<ConfigurationTexture>();

	public ConfigurationLayer(Context context, JSONObject json) {
		this.json = json;
		JSONArray list = json.optJSONArray("textures");
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i) != null) textures.add(new ConfigurationTexture(list.optJSONObject(i)));
		}
	}

	public JSONObject getJson() {
		return json;
	}

	public String getEngine() {
		return json.optString("engine", "");
	}

	public String getObjName() {
		return json.optString("obj", "");
	}

	public ArrayList<ConfigurationTexture> getTextures() {
		return textures;
	}

	public JSONArray getActions() {
		return array("actions");
	}

	public JSONArray getSensorEvents() {
		return array("sensorEvents");
	}

	public JSONArray getNotificationEvents() {
		return array("notificationEvents");
	}

	private JSONArray array(String key) {
		JSONArray array = json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}
}
