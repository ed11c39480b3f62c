package valrarix._syvavo.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather at the device's place, as the weather feed reports it.
 */
public class Weather {
	public final String place;
	public final String condition;
	public final double temperature;

	/**
	 * From the weather server's answer: {"place":…,"condition":…,"temperature":…} (degrees
	 * Celsius).
	 */
	public Weather(JSONObject json) throws JSONException {
		place = json.getString("place");
		condition = json.getString("condition");
		temperature = json.getDouble("temperature");
	}
}
