// Stand-in for the ad server (README, "Stand-ins"). Under /api/ it answers the ads library's
// methods from data/ads.json, after checking the apiKey of the query: requestAds gives the ads of
// the form's packageName and zoneid, getConfig the package's rules and schedules, and the
// tracking methods (trackCampaign, trackEvent) answer "ok". A bad key gets "invalid_credential",
// a request without package or zone "invalid_request". /img/<rrggbb>.png is a solid image of that
// colour. Every /api/ request is kept in received, as "<method> <form body>".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer extends StubServer {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final JsonObject data;

	public AdServer() throws IOException {
		data = JsonParser.parseString(data("ads.json")).getAsJsonObject();
		handle("/api/", exchange -> {
			String method = exchange.getRequestURI().getPath().substring("/api/".length());
			String body = body(exchange);
			received.add(method + " " + body);
			Map<String, String> form = params(body);
			String packageName = form.get("packageName");
			String apiKey = params(exchange.getRequestURI().getRawQuery()).get("apiKey");
			boolean knownKey = false;
			for (JsonElement key : data.getAsJsonArray("apiKeys")) {
				knownKey |= key.getAsString().equals(apiKey);
			}
			if (!knownKey) {
				reply(exchange, 200, "text/plain", "invalid_credential");
			} else if (packageName == null || (method.equals("requestAds") && form.get("zoneid") == null)) {
				reply(exchange, 200, "text/plain", "invalid_request");
			} else if (method.equals("requestAds")) {
				JsonArray ads = new JsonArray();
				for (JsonElement zone : data.getAsJsonArray("zones")) {
					JsonObject z = zone.getAsJsonObject();
					if (z.get("packageName").getAsString().equals(packageName) && z.get("zoneId").getAsString().equals(form.get("zoneid"))) {
						for (JsonElement ad : z.getAsJsonArray("ads")) {
							JsonObject copy = ad.getAsJsonObject().deepCopy();
							for (JsonElement img : copy.getAsJsonArray("img")) {
								img.getAsJsonObject().addProperty("imgUrl", url() + img.getAsJsonObject().get("imgUrl").getAsString());
							}
							ads.add(copy);
						}
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("ads", ads);
				reply(exchange, 200, "application/json", answer.toString());
			} else if (method.equals("getConfig")) {
				JsonElement config = data.getAsJsonObject("configs").get(packageName);
				reply(exchange, 200, "application/json", config == null ? "{}" : config.toString());
			} else {
				reply(exchange, 200, "text/plain", "ok");
			}
		});
		handle("/img/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/img/".length());
			reply(exchange, 200, "image/png", solidPng(name.substring(0, 6)));
		});
	}

	/** Waits up to five seconds for a request of the method, and returns its form body. */
	public String await(String method) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String request : received) {
				if (request.startsWith(method + " ")) {
					return request.substring(method.length() + 1);
				}
			}
			Thread.sleep(50);
		}
		return null;
	}
}
