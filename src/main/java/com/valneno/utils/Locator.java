package com.valneno.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Utility class to access networks to find location and current device location.
 * Requires location permissions in manifest file
 *
 */
public class Locator {
    private final static String TAG = "Locator";
    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private final static long LOCATION_CACHE_MS = 1000 * 60 * 5; // 5 minutes
    /**
     * Static, so it is shared by every Locator. It is set when a provider request starts, not when
     * a fix arrives.
     */
    private static long lastFixTime = System.currentTimeMillis();
    /**
     * Forces the first request to go to the providers whatever lastFixTime holds.
     */
    private static boolean firstRun = true;
    /**
     * The manager and listener are static and created only by the first Locator built. Each
     * request points that listener at the Locator that made it, so provider callbacks report to
     * its listener field.
     */
    static LocationManager locationManager = null;
    static Locator$LocatorLocationListener locationListener = null;
    LocatorListener listener = null;

    public Locator(Context context, LocatorListener locatorListener) {
        if (locationManager == null) {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            locationListener = new Locator$LocatorLocationListener(this);
        }
        listener = locatorListener;
    }

    /**
     * @return true if the GPS network is enabled
     */
    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * @return true if the NETWORK network is enabled
     */
    public boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @return true if either the NETWORK or GPS networks are enabled
     */
    public boolean isAnyProviderEnabled() {
        return ((locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) ||
                (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
    }

    /**
     * Requests location information from available network providers (GPS, cell, etc)
     * NOTE the status of the request is passed to the listener
     * If no provider is enabled or the last request is less than five minutes old, the
     * last known lat/lng (0, 0 if none) is passed to the listener right away.
     */
    synchronized public void requestLocation() {
        // The request is served by the providers only if at least one of NETWORK or GPS is
        // enabled.
        if ((this.locationManager != null) &&
                ((locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) ||
                 (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))) {
            // use the cached location if the last request is recent enough
            if (!firstRun && (System.currentTimeMillis() - lastFixTime <= LOCATION_CACHE_MS)) {
                // Success is reported when either coordinate is non-zero. Arguments go longitude
                // first, then latitude.
                listener.geoLocated(((getLatitude() != 0.0f) ||(getLongitude()!= 0.0f)),
                        getLongitude(), getLatitude());
            } else {
                // Requests within 5 minutes of this point return the stored coordinates, even if
                // no fix has come back yet.
                lastFixTime = System.currentTimeMillis();
                firstRun = false;
                // asynchronous operation, the listener reports the location once one is received
                locationListener.reset(); // clear the previous fix, get ready
                locationListener.locator = this; // report to this Locator's listener
                // Both providers feed the same listener at most every 1000 ms, with no minimum
                // distance. The first accepted fix from either one removes updates for both.
                this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                        locationListener);
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                        locationListener);
            }
        } else {
            // No provider is enabled, return current location now, either 0,0 or whatever is recorded
            listener.geoLocated(((getLatitude() != 0.0f) ||(getLongitude()!= 0.0f)), getLongitude(), getLatitude());
        }
    }

    /**
     * Synchronous call to get latest known latitude
     *
     * @return latitude or 0.0f if not available
     */
    public float getLatitude() {
        return this.locationListener.getLatitude();
    }

    /**
     * Synchronous call to get latest known longitude
     *
     * @return longitude or 0.0f if not available
     */
    public float getLongitude() {
        return this.locationListener.getLongitude();
    }
}
