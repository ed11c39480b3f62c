package com.syvavo.livewallpaper.utils;

/**
 * Told the outcome of an AsyncHTTPClient.get: the body on success, or the error.
 */
public class JsonHttpResponseHandler {
	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}
}
