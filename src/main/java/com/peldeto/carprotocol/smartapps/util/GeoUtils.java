package com.peldeto.carprotocol.smartapps.util;

/**
 * Coordinates helpers of the SmartApps library.
 */
public final class GeoUtils {

    private GeoUtils() {
    }

    /**
     * @return true if both values are degrees in range (an unknown coordinate is Float.MAX_VALUE)
     */
    public static boolean isValidCoordinates(float latitude, float longitude) {
        return latitude >= -90f && latitude <= 90f && longitude >= -180f && longitude <= 180f;
    }
}
