/*
 * Fetches a JSON response once, in the constructor, through AsyncHTTPClient, and only when
 * NetworkStatus reports a connection. getResult reads a named string field from the first element
 * of the response's "results" array. Callers poll isLoaded or isComplete; both become true
 * together on a successful parse and stay false after a failure or a parse error.
 */
package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterFeed {
	JSONObject response = null;
	private Context context;
	private boolean loaded = false;
	private String query = null;
	boolean complete = false;
	private NetworkStatus networkStatus;

	boolean started;

	public TwitterFeed(String twitterQuery, Context context) {
		// started is a fresh instance field and still false here, so the request is made whenever
		// the network is connected.
		if (!started) {
			this.context = context;
			networkStatus = new NetworkStatus();
			if (networkStatus.isConnected(context)) {
				started = true;
				AsyncHTTPClient.get(twitterQuery, null, new JsonHttpResponseHandler() {
	
					@Override
					public void onFailure(Throwable error,
							String content) {
						if (content != null) {
							Log.d("help",
									"Fail response was " + content);
						}
					}
	
					@Override
					public void onSuccess(String str) {
						try {
							JSONObject json = new JSONObject(str);
							response = json;
							complete = true;
							setLoaded(true);
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Returns null before loading finishes, when "results" is empty, or when the field is missing
	 * (the JSONException is caught).
	 */
	public String getResult(String result) {
		try {
			if (response != null
					&& response.getJSONArray("results").length() != 0)
				return response.getJSONArray("results").getJSONObject(0)
						.getString(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isComplete() {
		return complete;
	}

}
