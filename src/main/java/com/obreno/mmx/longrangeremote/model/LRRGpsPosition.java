/*
 * Copies the latitude and longitude of a BDGpsPosition into a mutable pair of doubles.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDGpsPosition;

public class LRRGpsPosition {
    private double latitude;
    private double longitude;

    /**
     * The source must be non-null, since both of its getters are called without a check.
     */
    public LRRGpsPosition(BDGpsPosition bdGpsPosition) {
        this.latitude = bdGpsPosition.getLatitude();
        this.longitude = bdGpsPosition.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
