package com.syvavo.livewallpaper.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP GET of a URL with query parameters, answered as text.
 */
public class URLLib {
	public static final URLLib INSTANCE = new URLLib();

	private URLLib() {
	}

	/**
	 * Sends a GET to url with params (may be null) as its query and returns the body as UTF-8 text.
	 * A status other than 2xx throws IOException.
	 */
	public String getString(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		if (params != null) {
			char separator = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
				separator = '&';
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		try {
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) throw new IOException("HTTP " + status + " for " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
