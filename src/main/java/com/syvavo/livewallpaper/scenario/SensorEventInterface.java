package com.syvavo.livewallpaper.scenario;

/**
 * Takes motion and sensor events: a name, three values and the time in ms.
 */
public interface SensorEventInterface {
	void onEvent(String event, float x, float y, float z, long timestamp);
}
