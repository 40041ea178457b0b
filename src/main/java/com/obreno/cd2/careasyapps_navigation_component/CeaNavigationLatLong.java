/*
 * An immutable latitude/longitude pair. toString puts latitude first, so latitude 48.85 and
 * longitude 2.35 print as "48.85;2.35".
 */
package com.obreno.cd2.careasyapps_navigation_component;

/**
 * A coordinate in degrees.
 */
public class CeaNavigationLatLong {

    private final double latitude;
    private final double longitude;

    public CeaNavigationLatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + ";" + longitude;
    }
}
