/*
 * Holds one point of a trip as a vin, trip id, coordinates and a long date, with no checks.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

/**
 * A position of a car during a trip.
 */
public class TripPositionBO {

    private String vin;
    private long idTrip;
    private float longitude;
    private float latitude;
    /**
     * A raw long; nothing here converts it to a Date.
     */
    private long date;

    /**
     * Leaves the numbers at 0 and vin null until the setters run.
     */
    public TripPositionBO() {
    }

    /**
     * Takes latitude before longitude, the reverse of the field order, so swapping the arguments
     * silently moves the point.
     */
    public TripPositionBO(long idTrip, String vin, float latitude, float longitude, long date) {
        this.idTrip = idTrip;
        this.vin = vin;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getIdTrip() {
        return idTrip;
    }

    public void setIdTrip(long idTrip) {
        this.idTrip = idTrip;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
