// Stand-in for the billboard server (README, "Stand-ins"), from data/billboards.json. Under PATH:
// ?api_key=<team>&sig=<key> answers a new token when the key is the lowercase hex SHA-1 of team,
// secret and today's UTC date (yyyy-MM-dd), else "invalid_credentials". /zones lists the zone ids
// and /zones/<id> gives the zone with its groups, image URLs made absolute; both answer
// "token_expired" unless their token is a live one. /img/<rrggbb>.png is a solid image of that
// colour. Every request is kept in received, as "<path>?<query>".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillboardServer extends StubServer {
	public static final String PATH = "/billboards";
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final Set<String> tokens = new CopyOnWriteArraySet<String>();

	public BillboardServer(String secret) throws Exception {
		JsonObject data = JsonParser.parseString(data("billboards.json")).getAsJsonObject();
		handle(PATH, exchange -> {
			String path = exchange.getRequestURI().getPath().substring(PATH.length());
			String query = exchange.getRequestURI().getRawQuery();
			received.add(path + "?" + query);
			Map<String, String> params = params(query);
			if (path.isEmpty() || path.equals("/")) {
				boolean signed = key(params.get("api_key") + secret).equals(params.get("sig"));
				String token = UUID.randomUUID().toString();
				if (signed) {
					tokens.add(token);
				}
				reply(exchange, 200, "text/plain", signed ? token : "invalid_credentials");
			} else if (path.startsWith("/img/")) {
				reply(exchange, 200, "image/png", solidPng(path.substring(5, 11)));
			} else if (!tokens.contains(params.get("token"))) {
				reply(exchange, 200, "text/plain", "token_expired");
			} else if (path.equals("/zones")) {
				JsonArray zones = new JsonArray();
				for (JsonElement zone : data.getAsJsonArray("zones")) {
					JsonObject id = new JsonObject();
					id.add("zoneId", zone.getAsJsonObject().get("zoneId"));
					zones.add(id);
				}
				JsonObject answer = new JsonObject();
				answer.add("zones", zones);
				reply(exchange, 200, "application/json", answer.toString());
			} else {
				for (JsonElement zone : data.getAsJsonArray("zones")) {
					if (path.equals("/zones/" + zone.getAsJsonObject().get("zoneId").getAsString())) {
						JsonObject copy = zone.getAsJsonObject().deepCopy();
						for (JsonElement group : copy.getAsJsonArray("group")) {
							for (JsonElement img : group.getAsJsonObject().getAsJsonArray("img")) {
								img.getAsJsonObject().addProperty("imgUrl", url() + PATH + img.getAsJsonObject().get("imgUrl").getAsString());
							}
						}
						reply(exchange, 200, "application/json", copy.toString());
						return;
					}
				}
				reply(exchange, 404, "text/plain", "no such zone");
			}
		});
	}

	/** Ends every token, as their time running out would. */
	public void expireTokens() {
		tokens.clear();
	}

	/** The lowercase hex SHA-1 of the text and today's UTC date. */
	public static String key(String text) {
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			day.setTimeZone(TimeZone.getTimeZone("UTC"));
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest((text + day.format(new Date())).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
