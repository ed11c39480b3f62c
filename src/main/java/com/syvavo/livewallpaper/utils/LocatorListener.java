package com.syvavo.livewallpaper.utils;

/**
 * Told the result of a location request.
 */
public interface LocatorListener {
	void onLocationResult(boolean found, float longitude, float latitude);
}
