package com.syvavo.livewallpaper.utils;

/**
 * Told the body of a completed AsyncHTTPClient.request.
 */
public interface AsyncHTTPRequestCallback {
	void requestCompleted(String response);
}
