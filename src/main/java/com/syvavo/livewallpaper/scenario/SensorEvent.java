package com.syvavo.livewallpaper.scenario;

import android.content.Context;

/**
 * A layer's reaction to a sensor or motion event.
 */
public abstract class SensorEvent {
	private final Layer layer;

	public SensorEvent(Layer layer) {
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	/** Returns true when the event was handled. */
	public abstract boolean onEvent(Context context, String key, float x, float y, float z, long timestamp);
}
