package com.syvavo.livewallpaper.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Runs URLLib GETs on a thread of their own and answers on the main thread.
 */
public class AsyncHTTPClient {
	private static final String TAG = AsyncHTTPClient.class.getName();

	public static void get(final String url, final Map<String, String> params, final JsonHttpResponseHandler handler) {
		fetch(url, params, new Answer() {
			public void success(String content) {
				handler.onSuccess(content);
			}

			public void failure(Throwable error) {
				handler.onFailure(error, error.getMessage());
			}
		});
	}

	/** The callback is told only of a successful request; a failure is logged. */
	public static void request(final String url, final Map<String, String> params, final AsyncHTTPRequestCallback callback) {
		fetch(url, params, new Answer() {
			public void success(String content) {
				callback.requestCompleted(content);
			}

			public void failure(Throwable error) {
				Log.e(TAG, "request to " + url + " failed", error);
			}
		});
	}

	private interface Answer {
		void success(String content);

		void failure(Throwable error);
	}

	private static void fetch(final String url, final Map<String, String> params, final Answer answer) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					final String content = URLLib.INSTANCE.getString(url, params);
					main.post(new Runnable() {
						public void run() {
							answer.success(content);
						}
					});
				} catch (final Throwable error) {
					main.post(new Runnable() {
						public void run() {
							answer.failure(error);
						}
					});
				}
			}
		}, "AsyncHTTPClient").start();
	}
}
