package valrarix._syvavo.datafeed;

import valrarix._datafeed.DataParser;
import valrarix._syvavo.data.Weather;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.WeatherListener;

/**
 * Hands the weather feed's report to every WeatherListener.
 */
public class WeatherDataParser extends DataParser
{
	@Override
	public void parse(String data, ArrayList output)
	{
		Weather weather;
		
		try
		{
			weather = new Weather(new JSONObject(data));
		}
		catch (Exception e)
		{
			return;
		}
		
		for (Object listener : output)
		{
			if (listener instanceof WeatherListener)
			{
				((WeatherListener)listener).onWeather(weather);
			}
		}
	}
}
