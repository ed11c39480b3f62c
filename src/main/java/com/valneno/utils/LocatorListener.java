package com.valneno.utils;

/**
 * Receives the result of {@link Locator#requestLocation()}.
 */
public interface LocatorListener {
    /**
     * @param found true if a position is known
     * @param longitude longitude, or 0 if none is known
     * @param latitude latitude, or 0 if none is known
     */
    void geoLocated(boolean found, float longitude, float latitude);
}
