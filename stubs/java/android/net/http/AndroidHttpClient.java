// Stand-in for Android's removed AndroidHttpClient: it hands on to Apache HttpClient 4.5's
// DefaultHttpClient (its builder's SSL factory clashes with android-all's org.apache.http.conn.ssl).
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AndroidHttpClient {
	private final DefaultHttpClient client = new DefaultHttpClient();
	private final String userAgent;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (userAgent != null) {
			request.setHeader("User-Agent", userAgent);
		}
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
