// Stand-in for the ringtone order server (README, "Stand-ins"). POST PATH with the JSON order
// {"operationid":3531,"hdbid":3091,"productid":<id>,"UDID":<device>} answers {"status":false} for
// an item that the device has not paid, and {"status":true,"url":<url>} for one that it has; the
// url (under /Order/files/) serves the product's mp3. Nothing is paid unless a test's own call to
// setPaid (test-only) says so. A body that is no such order gets 400.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RingtoneOrderServer extends StubServer {
	public static final String PATH = "/Order/delivery.php";
	private final Set<String> paid = new CopyOnWriteArraySet<String>();

	public RingtoneOrderServer() {
		handle(PATH, exchange -> {
			JsonObject order;
			try {
				order = JsonParser.parseString(body(exchange)).getAsJsonObject();
				if (order.get("operationid").getAsInt() != 3531 || order.get("hdbid").getAsInt() != 3091) {
					throw new IllegalArgumentException();
				}
			} catch (RuntimeException e) {
				reply(exchange, 400, "text/plain", "bad order");
				return;
			}
			int product = order.get("productid").getAsInt();
			JsonObject answer = new JsonObject();
			answer.addProperty("status", paid.contains(order.get("UDID").getAsString() + "/" + product));
			if (answer.get("status").getAsBoolean()) {
				answer.addProperty("url", url() + "/Order/files/" + product + ".mp3");
			}
			reply(exchange, 200, "application/json", answer.toString());
		});
		handle("/Order/files/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/Order/files/".length());
			reply(exchange, 200, "audio/mpeg", ("ID3 " + name).getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Test-only: the device has paid the product. */
	public void setPaid(String udid, int productId) {
		paid.add(udid + "/" + productId);
	}
}
