// Stand-in for the Twitter search server that TwitterTextPlaneGraphicEngine's feed asks (README,
// "Stand-ins"). GET /search.json?q=from:<account> answers {"results": [the account's latest
// status]} from data/twitter.json, whose statuses carry "created_at" (ISO 8601, UTC) and "text";
// an account with no status gets {"results": []}. Setting: twitter_search_base_url, which takes the
// place of the layer link's scheme and host.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class TwitterSearchServer extends StubServer {
	public TwitterSearchServer() {
		handle("/search.json", exchange -> {
			String query = params(exchange.getRequestURI().getRawQuery()).get("q");
			String account = query != null && query.startsWith("from:") ? query.substring(5) : "";
			JsonElement statuses = JsonParser.parseString(data("twitter.json")).getAsJsonObject().get(account);
			JsonObject latest = null;
			for (JsonElement status : statuses == null ? new JsonArray() : statuses.getAsJsonArray()) {
				String time = status.getAsJsonObject().get("created_at").getAsString();
				if (latest == null || time.compareTo(latest.get("created_at").getAsString()) > 0) latest = status.getAsJsonObject();
			}
			JsonArray results = new JsonArray();
			if (latest != null) results.add(latest);
			JsonObject answer = new JsonObject();
			answer.add("results", results);
			reply(exchange, 200, "application/json", answer.toString());
		});
	}
}
