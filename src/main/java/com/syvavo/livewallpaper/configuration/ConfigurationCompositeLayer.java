package com.syvavo.livewallpaper.configuration;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A group of layers ("type": "composite"): "include" names its children, each a layer file.
 */
public class ConfigurationCompositeLayer implements IConfigurationLayer {
	private final JSONObject json;
	private final ArrayList<String> layerNames = new ArrayList<String>();

	public ConfigurationCompositeLayer(Context context, JSONObject json) {
		this.json = json;
		JSONArray include = json.optJSONArray("include");
		for (int i = 0; include != null && i < include.length(); i++) {
			layerNames.add(include.optString(i));
		}
	}

	public JSONObject getJson() {
		return json;
	}

	public ArrayList<String> getLayerNames() {
		return layerNames;
	}
}
