// Stand-in for the token server of the BI and catalog clients (README, "Stand-ins"). It answers a
// token to a request signed with the client secret (sha1 of package, secret and timestamp), and
// refuses a bad signature or an old timestamp. A token carries its hour and an HMAC of the package
// and that hour, so the BI stats and catalog stand-ins check it with accepts().
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;

public class TokenServer extends StubServer {
	public static final String PATH = "/Services/Rest/server/service/Oauth/method/getToken/";
	private static final long HOUR = 3600;
	private final String secret;
	/** Tokens answered so far. */
	public final AtomicInteger issued = new AtomicInteger();

	public TokenServer(String secret) {
		this.secret = secret;
		handle(PATH, exchange -> {
			Map<String, String> request = pathParams(exchange, PATH);
			String packageName = request.get("packageName");
			String timestamp = request.get("timestamp");
			String sign = request.get("appSign");
			if (packageName == null || timestamp == null || !hex(sha1(packageName + secret + timestamp)).equals(sign)) {
				refuse(exchange, "Bad application signature");
			} else if (Math.abs(now() - Long.parseLong(timestamp)) > HOUR) {
				refuse(exchange, "Timestamp out of date");
			} else {
				issued.incrementAndGet();
				reply(exchange, 200, "text/plain", timestamp + "-" + sign(packageName, timestamp));
			}
		});
	}

	/** True for a token that this server's secret made for the package less than two hours ago. */
	public boolean accepts(String token, String packageName) {
		int dash = token == null ? -1 : token.indexOf('-');
		if (dash < 0 || packageName == null) {
			return false;
		}
		String timestamp = token.substring(0, dash);
		return token.substring(dash + 1).equals(sign(packageName, timestamp)) && now() - Long.parseLong(timestamp) < 2 * HOUR;
	}

	private String sign(String packageName, String timestamp) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return hex(mac.doFinal((packageName + "/" + timestamp).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static byte[] sha1(String text) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	/** The /key/value pairs of the request path after the prefix, decoded. */
	public static Map<String, String> pathParams(HttpExchange exchange, String prefix) {
		String[] parts = exchange.getRequestURI().getRawPath().substring(prefix.length()).split("/");
		Map<String, String> params = new HashMap<String, String>();
		for (int i = parts[0].isEmpty() ? 1 : 0; i + 1 < parts.length; i += 2) {
			params.put(URLDecoder.decode(parts[i], StandardCharsets.UTF_8), URLDecoder.decode(parts[i + 1], StandardCharsets.UTF_8));
		}
		return params;
	}

	/** A refusal, with the error body that the clients read. */
	public static void refuse(HttpExchange exchange, String message) throws IOException {
		reply(exchange, 403, "application/json", "{\"status\":\"error\",\"message\":\"" + message + "\",\"code\":403}");
	}
}
