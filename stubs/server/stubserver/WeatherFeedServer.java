// Stand-in for the weather feed's server (README, "Stand-ins"), from data/weather_feed.json: GET
// ?lat=<degrees>&lon=<degrees> answers the report of the nearest place in the data,
// {"place":…,"condition":…,"temperature":…}; a request without both gets 400.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class WeatherFeedServer extends StubServer {
	public static final String PATH = "/weather";

	public WeatherFeedServer() throws Exception {
		JsonElement places = JsonParser.parseString(data("weather_feed.json"));
		handle(PATH, exchange -> {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			if (!params.containsKey("lat") || !params.containsKey("lon")) {
				reply(exchange, 400, "text/plain", "lat and lon needed");
				return;
			}
			double lat = Double.parseDouble(params.get("lat")), lon = Double.parseDouble(params.get("lon"));
			JsonObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JsonElement place : places.getAsJsonArray()) {
				JsonObject p = place.getAsJsonObject();
				double distance = Math.hypot(p.get("lat").getAsDouble() - lat, p.get("lon").getAsDouble() - lon);
				if (distance < best) {
					best = distance;
					nearest = p;
				}
			}
			JsonObject report = new JsonObject();
			for (String name : new String[] { "place", "condition", "temperature" }) {
				report.add(name, nearest.get(name));
			}
			reply(exchange, 200, "application/json", report.toString());
		});
	}
}
