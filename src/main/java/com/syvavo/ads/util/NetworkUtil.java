package com.syvavo.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP for the ads library. Requests block, so callers on the main thread go through
 * {@link #background(Runnable)}.
 */
public class NetworkUtil {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Runs a task on the library's one network thread, in order. */
	public static void background(Runnable task) {
		executor.execute(task);
	}

	/**
	 * POSTs a form body and returns the answer's body, or null when the request fails.
	 */
	public static String postRequest(String url, String formBody) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(formBody.getBytes(StandardCharsets.UTF_8));
			out.close();
			return new String(read(connection.getInputStream()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.w("NetworkUtil", "POST " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** GETs a URL's bytes, or null when the request fails. */
	public static byte[] download(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return read(in);
		} catch (IOException e) {
			Log.w("NetworkUtil", "GET " + url + " failed: " + e);
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static void enableHttpCache(Context context) {
		if (HttpResponseCache.getInstalled() == null) {
			try {
				HttpResponseCache.install(new File(context.getCacheDir(), "http"), 4 * 1024 * 1024);
			} catch (IOException e) {
				Log.w("NetworkUtil", "no HTTP cache: " + e);
			}
		}
	}
}
