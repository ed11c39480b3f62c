package unnamed;

import valrarix._syvavo.data.Weather;

public interface WeatherListener extends FeedListener
{
	/**
	 * Receives a Weather object; extends FeedListener like the other feeds.
	 */
	public void onWeather(Weather weather);
}
