// Stand-in for the BI stats server (README, "Stand-ins"). It takes commitUser, addEvent and
// addCampaignEvent posts (multipart or url-encoded forms) that carry a token of the token
// stand-in, stores the user profiles, events and campaign steps that it receives, each with the
// sender's userKey, so that a test can read them back, and answers "true". A bad token is refused;
// a payload it cannot store (no userKey, an event with no action, a step with no stepId) is
// answered "false".
package stubserver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

public class BiStatsServer extends StubServer {
	public static final String PATH = "/Services/Rest/server/service/Stats";
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);
	public final List<JsonObject> users = Collections.synchronizedList(new ArrayList<JsonObject>());
	public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
	public final List<JsonObject> campaigns = Collections.synchronizedList(new ArrayList<JsonObject>());
	/** Requests answered so far, refused ones included. */
	public final AtomicInteger requests = new AtomicInteger();

	public BiStatsServer(TokenServer tokens) {
		handle(PATH + "/method/", exchange -> {
			String method = exchange.getRequestURI().getPath().substring(PATH.length() + 8).split("/")[0];
			Map<String, String> request = TokenServer.pathParams(exchange, PATH + "/method/" + method);
			requests.incrementAndGet();
			if (!tokens.accepts(request.get("token"), request.get("packageName"))) {
				TokenServer.refuse(exchange, "Invalid token");
				return;
			}
			Map<String, String> form = form(exchange);
			boolean stored;
			if (method.equals("commitUser")) {
				String user = form.get("userInfos");
				stored = user != null && JsonParser.parseString(user).getAsJsonObject().has("userKey") && users.add(JsonParser.parseString(user).getAsJsonObject());
			} else if (method.equals("addEvent")) {
				stored = store(form.get("eventInfos"), form.get("userKey"), "action", events);
			} else if (method.equals("addCampaignEvent")) {
				stored = store(form.get("campaignInfos"), form.get("userKey"), "stepId", campaigns);
			} else {
				reply(exchange, 404, "text/plain", "No method " + method);
				return;
			}
			reply(exchange, 200, "text/plain", String.valueOf(stored));
		});
	}

	/** Stores each record of the JSON array with the userKey, if all of them have the field. */
	private static boolean store(String json, String userKey, String field, List<JsonObject> into) {
		if (json == null || userKey == null || userKey.isEmpty()) {
			return false;
		}
		JsonArray records = JsonParser.parseString(json).getAsJsonArray();
		for (JsonElement record : records) {
			if (!record.getAsJsonObject().has(field)) {
				return false;
			}
		}
		for (JsonElement record : records) {
			record.getAsJsonObject().addProperty("userKey", userKey);
			into.add(record.getAsJsonObject());
		}
		return true;
	}

	/** The fields of a multipart or url-encoded form. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type == null || !type.startsWith("multipart/")) {
			return params(new String(body, StandardCharsets.UTF_8));
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(end < 0 ? "" : part.substring(0, end));
			if (name.find()) {
				Matcher charset = CHARSET.matcher(part.substring(0, end));
				byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				fields.put(name.group(1), new String(value, charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
			}
		}
		return fields;
	}
}
