/*
 * An immutable destination whose constructor takes longitude before latitude, the reverse of
 * CeaNavigationLatLong. The compiler cannot catch swapped doubles, so each caller must keep this
 * order. toString prints latitude first.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;

/**
 * A destination: its coordinate (longitude first, as every caller builds it) and its address.
 */
public class CeaNavigationLocation {

    private final double longitude;
    private final double latitude;
    private final String address;

    public CeaNavigationLocation(double longitude, double latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    /**
     * HistoryLocation keeps latitude first, so its getters are passed in the reversed order this
     * constructor expects.
     */
    public static CeaNavigationLocation fromHistoryLocation(HistoryLocation location) {
        return new CeaNavigationLocation(location.getLongitude(), location.getLatitude(), location.getAddress());
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "CeaNavigationLocation{latitude=" + latitude + ", longitude=" + longitude + ", address='" + address + "'}";
    }
}
