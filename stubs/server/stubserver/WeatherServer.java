// Stand-in for the weather server that WeatherReader asks (README, "Stand-ins"). GET
// /weather?city=<name> answers {"city", "condition"} with the city's condition from
// data/weather.json (names match in any case); an unknown city gets 404. Setting:
// weather_base_url, path /weather.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class WeatherServer extends StubServer {
	public WeatherServer() {
		handle("/weather", exchange -> {
			String city = params(exchange.getRequestURI().getRawQuery()).get("city");
			for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(data("weather.json")).getAsJsonObject().entrySet()) {
				if (entry.getKey().equalsIgnoreCase(city)) {
					JsonObject answer = new JsonObject();
					answer.addProperty("city", entry.getKey());
					answer.add("condition", entry.getValue());
					reply(exchange, 200, "application/json", answer.toString());
					return;
				}
			}
			reply(exchange, 404, "text/plain", "unknown city " + city);
		});
	}
}
