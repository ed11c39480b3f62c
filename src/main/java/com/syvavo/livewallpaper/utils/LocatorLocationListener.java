/*
 * Receives location updates from Android's LocationManager for a Locator and keeps the last
 * accepted latitude and longitude as floats. An update is accepted only when it carries an
 * accuracy under 1000 m. Then updates are removed through Locator's static manager and listener,
 * and the position goes to the listener of the current owner. Locator.requestLocation calls reset
 * and sets owner before it registers for updates, so fixCount counts the updates of the current
 * request only.
 */
package com.syvavo.livewallpaper.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class LocatorLocationListener implements LocationListener {
	Locator owner;
	private float latitude;
	private float longitude;
	private float accuracy;
	private boolean hasFix;
	private int fixCount;
	
	public LocatorLocationListener(Locator owner) {
		this.owner = owner;
		hasFix = false;
		accuracy = 0.0f;
		hasFix = false;
		accuracy = 0;
        this.latitude = 0;
		this.longitude = 0;
		fixCount = 0;
	}
	
	/**
	 * Latitude and longitude are kept, so Locator can still report the previous fix while a new
	 * request runs.
	 */
	public void reset() {
		hasFix = false;
		accuracy = 0;
		fixCount = 0;
	}
	
	public float getLatitude() {
		return latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}
	
	public boolean hasFix() {
		return hasFix;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (location.hasAccuracy() && location.getAccuracy() < 1000f) {
			// We have an accurate enough location if we get here. Stop requesting updates.
			Locator.locationManager.removeUpdates(Locator.locationListener);
			
			hasFix = true;
			accuracy = location.getAccuracy();
	        this.latitude = new Double(location.getLatitude()).floatValue();
			this.longitude = new Double(location.getLongitude()).floatValue();

			owner.listener.onLocationResult(true, longitude, latitude);
			
			Log.d("Locator", "****** onLocationChanged got accuracy " + latitude + " " + longitude);
		} else {
			Log.d("Locator", "****** onLocationChanged No accuracy....");
			// fixCount is checked before it is incremented, so the failure fires on the 32nd
			// update that has no accuracy (count 31). It reports (false, 0, 0) and stops updates.
			if (fixCount > 30) { 
				owner.listener.onLocationResult(false, 0.0f, 0.0f);
				Locator.locationManager.removeUpdates(Locator.locationListener);
			}
		}
		fixCount ++;
	}

	@Override
	public void onProviderDisabled(String provider) {
		return;
	}

	@Override
	public void onProviderEnabled(String provider) {
		return;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		return;
	}
}
