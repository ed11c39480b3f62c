package com.valneno.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Nested class to receive
 * location updates for OS.
 */
class Locator$LocatorLocationListener implements LocationListener {
    private boolean hasFix = false;
    private float accuracy = 0.00f;
    private float latitude = 0.00f;
    private float longitude = 0.00f;
    private int updateCount = 0;
    /**
     * Every geoLocated callback goes to the listener field of the Locator that requested last.
     */
    Locator locator;

    public Locator$LocatorLocationListener(Locator locator) {
        this.locator = locator;
        hasFix = false;
        accuracy = 0.0F;
        hasFix = false;
        accuracy = 0.0F;
        latitude = 0.0F;
        longitude = 0.0F;
        updateCount = 0;
    }

    /**
     * Clear out the last known position information so we can get a new fix
     */
    public void reset() {
        // Latitude and longitude are left as they were.
        hasFix = false;
        accuracy = 0.0F;
        updateCount = 0;
    }

    /**
     * Synchronous call to get latest known latitude
     *
     * @return latitude or 0.0f if not available
     */
    public float getLatitude() {
        return latitude;
    }

    /**
     * Synchronous call to get latest known longitude
     *
     * @return longitude or 0.0f if not available
     */
    public float getLongitude() {
        return longitude;
    }

    /**
     * Synchronous call to get accuracy of the last location
     *
     * @return accuracy value
     */
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Synchronous call to get whether this listener has a position fix
     *
     * @return true if a position is known, false otherwise
     */
    public boolean hasFix() {
        return hasFix;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only fixes with an accuracy under 1000 m are kept. The first such fix stops updates from
        // all providers.
        if (location.hasAccuracy() && location.getAccuracy() < 1000.0) {
            Locator.locationManager.removeUpdates(Locator.locationListener);
            hasFix = true;
            accuracy = location.getAccuracy();
            // Narrowed from double to float.
            latitude = new Double(location.getLatitude()).floatValue();
            longitude = new Double(location.getLongitude()).floatValue();
            locator.listener.geoLocated(true, longitude, latitude);
            Log.d("Locator", "****** onLocationChanged got accuracy " + latitude + " " + longitude);
        } else {
            Log.d("Locator", "****** onLocationChanged No accuracy....");
            // The counter starts at 0 and is checked before it is incremented, so failure (0, 0)
            // is reported on the 32nd update. The stored coordinates are left unchanged.
            if (updateCount > 30) {
                locator.listener.geoLocated(false, 0.0F, 0.0F);
                Locator.locationManager.removeUpdates(Locator.locationListener);
            }
        }
        // Counts both accepted and rejected updates.
        updateCount++;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
