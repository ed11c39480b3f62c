package com.syvavo.ads;

/**
 * Told once when the config that is loading has finished loading.
 */
public interface LoadCompletedListener {

	void onLoadCompleted(boolean success);
}
