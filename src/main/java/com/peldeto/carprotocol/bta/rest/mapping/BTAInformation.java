package com.peldeto.carprotocol.bta.rest.mapping;

/**
 * State of a vehicle returned by the BTA service (last update in seconds).
 */
public class BTAInformation {

    private long totalMileage;
    private float fuelLevel;
    private float residualAutonomy;
    private long lastUpdate;

    public long getTotalMileage() {
        return totalMileage;
    }

    public float getFuelLevel() {
        return fuelLevel;
    }

    public float getResidualAutonomy() {
        return residualAutonomy;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

}
