/*
 * Read-only Gson model of one trip: start and end dates, mileages, addresses and coordinates, plus
 * fuel and consumption figures and a trusted flag.
 */
package com.peldeto.carprotocol.bta.rest.mapping;

/**
 * A trip of the BTA service: dates in seconds, mileages in km, positions in degrees; untrusted trips have no reliable distance.
 */
public class TripInfo {

    private String id;
    private long startDate;
    private long endDate;
    /**
     * Distance is endMileage minus startMileage, e.g. 12345.5 to 12370.0 gives 24.5 km, but only
     * when trusted is true.
     */
    private float startMileage;
    private float endMileage;
    private float consumption;
    private String startAddress;
    /**
     * Unknown coordinates may arrive out of range, so check them with GeoUtils.isValidCoordinates
     * before drawing a point.
     */
    private float startLatitude;
    private float startLongitude;
    private String endAddress;
    private float endLatitude;
    private float endLongitude;
    private String destAddress;
    private float fuelLevel;
    private float fuelAutonomy;
    /**
     * A primitive, so a response without the key counts as untrusted.
     */
    private boolean trusted;

    public String getId() {
        return id;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public float getStartMileage() {
        return startMileage;
    }

    public float getEndMileage() {
        return endMileage;
    }

    public float getConsumption() {
        return consumption;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public float getStartLatitude() {
        return startLatitude;
    }

    public float getStartLongitude() {
        return startLongitude;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public float getEndLatitude() {
        return endLatitude;
    }

    public float getEndLongitude() {
        return endLongitude;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public float getFuelLevel() {
        return fuelLevel;
    }

    public float getFuelAutonomy() {
        return fuelAutonomy;
    }

    public boolean isTrusted() {
        return trusted;
    }

}
