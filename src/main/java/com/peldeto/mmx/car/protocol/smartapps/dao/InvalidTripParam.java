package com.peldeto.mmx.car.protocol.smartapps.dao;

/**
 * A SmartApps v1 trip of a vehicle that is marked invalid.
 */
public class InvalidTripParam {

    private final String vin;
    private final int tripId;

    public InvalidTripParam(String vin, int tripId) {
        this.vin = vin;
        this.tripId = tripId;
    }

    public String getVin() {
        return vin;
    }

    public int getTripId() {
        return tripId;
    }
}
