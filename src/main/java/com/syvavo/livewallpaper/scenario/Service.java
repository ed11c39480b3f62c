package com.syvavo.livewallpaper.scenario;

/**
 * A notification service that a scenario asks for by name: sms, call, email, notification or
 * accelerometer.
 */
public class Service {
	private final String name;

	public Service(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
