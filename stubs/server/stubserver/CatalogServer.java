// Stand-in for the catalog server of com.talbedor.lib.products (README, "Stand-ins"). From
// data/catalog.json it answers the selections (categories), the products by id, by selection and
// by selection type, search (all words, "prefix*", artist or name, "not" an id) and related
// products, paged by resultPerPage and pageIndex (from 0), for a token of the token stand-in.
// Under /files/ it serves data/catalog_files. Relative URLs in the data get this server's address.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

public class CatalogServer extends StubServer {
	public static final String PATH = "/Services/Rest/server/service";
	private static final String[] TYPES = {"ringtone", "application", "video", "image"};
	private static final String[] GROUPS = {"ringtones", "applications", "videos", "images"};
	private static final String[] METHODS = {"/Selection/method/getbyapplication", "/Product/method/getbyid",
			"/Product/method/getbyselectionid", "/Product/method/getbyselectiontype", "/Search/method/search",
			"/Search/method/relatedproducts"};
	private final JsonObject catalog;

	public CatalogServer(TokenServer tokens) throws java.io.IOException {
		catalog = JsonParser.parseString(data("catalog.json")).getAsJsonObject();
		handle("/files/", exchange -> {
			Path file = DATA.resolve("catalog_files").resolve(exchange.getRequestURI().getPath().substring(7));
			if (Files.isRegularFile(file)) {
				reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
			} else {
				reply(exchange, 404, "text/plain", "No file");
			}
		});
		handle(PATH + "/", exchange -> {
			String path = exchange.getRequestURI().getRawPath().substring(PATH.length());
			String method = null;
			for (String known : METHODS) {
				method = path.equals(known) || path.startsWith(known + "/") ? known : method;
			}
			if (method == null) {
				reply(exchange, 404, "text/plain", "No method " + path);
				return;
			}
			Map<String, String> request = TokenServer.pathParams(exchange, PATH + method);
			request.putAll(params(exchange.getRequestURI().getRawQuery()));
			if (!tokens.accepts(request.get("token"), request.get("packageName"))) {
				TokenServer.refuse(exchange, "Invalid token");
			} else if (method.endsWith("getbyapplication")) {
				JsonArray selections = new JsonArray();
				for (JsonElement selection : catalog.getAsJsonArray("selections")) {
					if (!request.containsKey("selectionType") || request.get("selectionType").equals(string(selection, "selectionType"))) {
						JsonObject answer = copy(selection);
						answer.remove("products");
						selections.add(answer);
					}
				}
				json(exchange, selections);
			} else if (method.endsWith("getbyid")) {
				JsonObject product = product(Integer.parseInt(request.get("productId")));
				if (product == null) {
					reply(exchange, 404, "application/json", "{\"status\":\"error\",\"message\":\"No such product\",\"code\":404}");
				} else {
					json(exchange, answer(product));
				}
			} else {
				json(exchange, page(products(method, request), request));
			}
		});
	}

	/** The products that a listing or search asks for, in catalog order. */
	private List<JsonObject> products(String method, Map<String, String> request) {
		boolean related = method.endsWith("relatedproducts");
		String productId = request.get("productId");
		String selectionId = request.get("selectionId");
		if (related && request.containsKey("context")) {
			selectionId = string(JsonParser.parseString(request.get("context")), "selectionId");
		}
		// The products of the selections that the request names. A search with no selection takes all.
		Set<String> ids = null;
		if (!method.endsWith("search") || selectionId != null) {
			ids = new HashSet<String>();
			for (JsonElement selection : catalog.getAsJsonArray("selections")) {
				Set<String> members = new HashSet<String>();
				for (JsonElement id : selection.getAsJsonObject().getAsJsonArray("products")) {
					members.add(id.getAsString());
				}
				if (method.endsWith("getbyselectiontype") ? string(selection, "selectionType").equals(request.get("selectionType"))
						: selectionId != null ? string(selection, "id").equals(selectionId) : members.contains(productId)) {
					ids.addAll(members);
				}
			}
		}
		JsonObject query = method.endsWith("search") ? JsonParser.parseString(request.get("q")).getAsJsonObject() : null;
		String not = request.containsKey("not") ? string(JsonParser.parseString(request.get("not")), "id") : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : catalog.getAsJsonArray("products")) {
			JsonObject product = element.getAsJsonObject();
			String id = string(product, "id");
			if ((ids == null || ids.contains(id)) && !(related && id.equals(productId)) && !id.equals(not)
					&& (!request.containsKey("productType") || request.get("productType").equals(string(product, "type")))
					&& (query == null || matches(product, query))) {
				found.add(product);
			}
		}
		return found;
	}

	/** "all": each word, or a word prefix ending with '*', is a word of the name, artist or author; other keys: equal. */
	private static boolean matches(JsonObject product, JsonObject query) {
		for (Map.Entry<String, JsonElement> filter : query.entrySet()) {
			String wanted = filter.getValue().getAsString().toLowerCase(Locale.ROOT);
			if (!filter.getKey().equals("all")) {
				if (!wanted.equals(string(product, filter.getKey()).toLowerCase(Locale.ROOT))) {
					return false;
				}
				continue;
			}
			String words = " " + (string(product, "name") + " " + string(product, "artist") + " " + string(product, "author")).toLowerCase(Locale.ROOT) + " ";
			for (String word : wanted.split("\\s+")) {
				if (!words.contains(" " + (word.endsWith("*") ? word.substring(0, word.length() - 1) : word + " "))) {
					return false;
				}
			}
		}
		return true;
	}

	private JsonObject page(List<JsonObject> found, Map<String, String> request) {
		int size = Integer.parseInt(request.get("resultPerPage"));
		int from = Math.min(found.size(), size * Integer.parseInt(request.get("pageIndex")));
		List<JsonObject> page = found.subList(from, Math.min(found.size(), from + size));
		JsonObject result = new JsonObject();
		for (int i = 0; i < TYPES.length; i++) {
			JsonArray group = new JsonArray();
			for (JsonObject product : page) {
				if (TYPES[i].equals(string(product, "type"))) {
					group.add(answer(product));
				}
			}
			result.add(GROUPS[i], group);
		}
		result.addProperty("recordsReturned", page.size());
		result.addProperty("totalRecords", found.size());
		return result;
	}

	private JsonObject product(int id) {
		for (JsonElement product : catalog.getAsJsonArray("products")) {
			if (product.getAsJsonObject().get("id").getAsInt() == id) {
				return product.getAsJsonObject();
			}
		}
		return null;
	}

	/** A product as the client reads it: no type, and URLs on this server. */
	private JsonObject answer(JsonObject product) {
		JsonObject answer = copy(product);
		answer.remove("type");
		for (String key : new String[] {"cover", "preview", "downloadUrl"}) {
			if (answer.has(key)) {
				answer.addProperty(key, url() + answer.get(key).getAsString());
			}
		}
		if (answer.has("screenshots")) {
			JsonArray screenshots = new JsonArray();
			for (JsonElement shot : answer.getAsJsonArray("screenshots")) {
				screenshots.add(url() + shot.getAsString());
			}
			answer.add("screenshots", screenshots);
		}
		return answer;
	}

	private static JsonObject copy(JsonElement element) {
		return element.getAsJsonObject().deepCopy();
	}

	private static String string(JsonElement object, String key) {
		JsonElement value = object.getAsJsonObject().get(key);
		return value == null ? "" : value.getAsString();
	}

	private static void json(HttpExchange exchange, JsonElement body) throws java.io.IOException {
		reply(exchange, 200, "application/json", body.toString());
	}
}
