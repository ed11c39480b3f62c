package com.syvavo.livewallpaper.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Wraps a shared LocationManager. Results reach the listener through onLocationResult(found,
 * longitude, latitude), with longitude first.
 */
public class Locator {
	private static final String TAG = "Locator";
	LocatorListener listener = null;
	static LocationManager locationManager = null;
	static LocatorLocationListener locationListener = null;
	private static final long FIX_MAX_AGE_MS = 5L * 60L * 1000L;		// Max age of a fix = 5 minutes
	private static long lastFixTime = System.currentTimeMillis();
	private static boolean needsFix = true;
	
	public Locator(final Context context, LocatorListener listener) {
		// The manager and the location listener are created once per process, by the first
		// Locator. Each new fix request makes the requesting Locator the listener's owner.
		if (null == locationManager) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			locationListener = new LocatorLocationListener(this);
		}
		this.listener = listener;
	}
	
	public boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	public boolean isAnyProviderEnabled() {
		return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}
	
	public synchronized void requestLocation() {
		// Without an enabled provider, report the last known values
		boolean providerEnabled = (locationManager != null)
				&& (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		
		if (!providerEnabled) {
			// found is true unless both stored coordinates are exactly 0.0.
			listener.onLocationResult((getLatitude() != 0.0f) || (getLongitude() != 0.0f), getLongitude(), getLatitude());
			return;
		}

		// needsFix starts true, so the first call always requests updates. lastFixTime marks when
		// a request began, not when a fix arrived, so for five minutes afterwards the stored
		// values are returned even if no fix came.
		long sinceLastFix = System.currentTimeMillis() - lastFixTime;
		if (needsFix || (sinceLastFix > FIX_MAX_AGE_MS)) {
			// The fix is too old so we need to get a new one.
			lastFixTime = System.currentTimeMillis();
			needsFix = false;
			
			// Reset the location listener and have it report to this Locator's listener
			locationListener.reset();
			locationListener.owner = this;
	
			// Request location updates from the network and GPS providers
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0, locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, locationListener);
		} else {
			// The last request is recent enough, so this answers at once from the stored
			// coordinates.
			listener.onLocationResult((getLatitude() != 0.0f) || (getLongitude() != 0.0f), getLongitude(), getLatitude());
		}
	}
	
	public float getLatitude() {
		return locationListener.getLatitude();
	}
	
	public float getLongitude() {
		return locationListener.getLongitude();
	}
}
