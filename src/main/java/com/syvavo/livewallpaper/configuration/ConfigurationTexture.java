package com.syvavo.livewallpaper.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One texture set of a layer: "name", "bitmaps" (bitmap names) and "count", how many of them to
 * use, picked at random (-1, the default, takes them all in order).
 */
public class ConfigurationTexture {
	private final String name;
	private final int count;
	private final ArrayList<String> textureNames = new ArrayList<String>();

	public ConfigurationTexture(JSONObject json) {
		name = json.optString("name", "");
		count = json.optInt("count", -1);
		JSONArray bitmaps = json.optJSONArray("bitmaps");
		for (int i = 0; bitmaps != null && i < bitmaps.length(); i++) {
			textureNames.add(bitmaps.optString(i));
		}
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<String> getTextureNames() {
		return textureNames;
	}

	/** count names picked at random from names; all of them, in order, when count is -1 or too large. */
	public ArrayList<String> selectTextures(ArrayList<String> names, int count) {
		ArrayList<String> selected = new ArrayList<String>(names);
		if (count < 0 || count >= names.size()) return selected;
		Collections.shuffle(selected);
		return new ArrayList<String>(selected.subList(0, count));
	}
}
