// Stand-in for the scenario content server of com.syvavo.livewallpaper.task (README,
// "Stand-ins"). From data/content/<scenario>/ it answers "scenario?scenario=<s>&episode=<n>" with
// scenario_<n>.json, or "invalid_scenario" when there is none; "layer?name=<n>&scenario=<s>" with
// layer/<n>.json, or 404; and "static/<s>/bitmap/<f>" and "static/<s>/obj/<f>" with those files.
// It keeps each request's path and query, so that a test can read them back.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class ContentServer extends StubServer {
	private static final Path CONTENT = DATA.resolve("content").toAbsolutePath().normalize();
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public ContentServer() {
		handle("/scenario", exchange -> {
			Map<String, String> query = params(log(exchange));
			Path file = file(query.get("scenario"), "scenario_" + query.get("episode") + ".json");
			if (file == null) {
				reply(exchange, 200, "text/plain", "invalid_scenario");
			} else {
				reply(exchange, 200, "application/json", Files.readAllBytes(file));
			}
		});
		handle("/layer", exchange -> {
			Map<String, String> query = params(log(exchange));
			send(exchange, "application/json", file(query.get("scenario"), "layer/" + query.get("name") + ".json"));
		});
		handle("/static/", exchange -> {
			log(exchange);
			send(exchange, "application/octet-stream", file(exchange.getRequestURI().getPath().substring(8), ""));
		});
	}

	private String log(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
		return query;
	}

	/** The data file at scenario/name, or null when there is none or the path leads out of the data. */
	private static Path file(String scenario, String name) {
		if (scenario == null) return null;
		Path file = CONTENT.resolve(scenario).resolve(name).normalize();
		return file.startsWith(CONTENT) && Files.isRegularFile(file) ? file : null;
	}

	private static void send(HttpExchange exchange, String type, Path file) throws IOException {
		if (file == null) {
			reply(exchange, 404, "text/plain", "Not found");
		} else {
			reply(exchange, 200, type, Files.readAllBytes(file));
		}
	}
}
