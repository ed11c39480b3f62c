package com.syvavo.livewallpaper.probe.weather;

/**
 * The weather of a city, as the weather server reports it.
 */
public class WeatherModel {
	private final String condition;

	public WeatherModel(String condition) {
		this.condition = condition;
	}

	/** Such as "Sunny", "Rain", "Partly Cloudy" or "Snow"; null when it is not known */
	public String getCondition() {
		return condition;
	}
}
