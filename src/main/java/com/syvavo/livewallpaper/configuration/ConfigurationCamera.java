package com.syvavo.livewallpaper.configuration;

import org.json.JSONArray;
import org.json.JSONObject;

import rajawali.math.Number3D;

/**
 * The scenario's camera: "position" and "lookAt" as [x, y, z] (default the origin and +Z) and
 * "fieldOfView" in degrees (default 60).
 */
public class ConfigurationCamera {
	private final Number3D position;
	private final Number3D lookAt;
	private final float fieldOfView;

	public ConfigurationCamera(JSONObject json) {
		position = vector(json.optJSONArray("position"), new Number3D(0, 0, 0));
		lookAt = vector(json.optJSONArray("lookAt"), new Number3D(0, 0, 1));
		fieldOfView = (float) json.optDouble("fieldOfView", 60);
	}

	/** [x, y, z] as a vector, or the default when absent. */
	public static Number3D vector(JSONArray xyz, Number3D defaultValue) {
		if (xyz == null) return defaultValue;
		return new Number3D((float) xyz.optDouble(0, 0), (float) xyz.optDouble(1, 0), (float) xyz.optDouble(2, 0));
	}

	public Number3D getPosition() {
		return position;
	}

	public Number3D getLookAt() {
		return lookAt;
	}

	public float getFieldOfView() {
		return fieldOfView;
	}
}
