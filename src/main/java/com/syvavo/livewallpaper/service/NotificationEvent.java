package com.syvavo.livewallpaper.service;

/**
 * A named reading of a service, such as the accelerometer's x, y and z.
 */
public class NotificationEvent {
	private final String name;
	private final float[] value;

	public NotificationEvent(String name, float[] value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public float[] getValue() {
		return value;
	}
}
