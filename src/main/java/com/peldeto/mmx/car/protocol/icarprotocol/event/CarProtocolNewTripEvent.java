/*
 * Event reporting a new trip for a car, carrying the VIN and the new trip's number.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

public class CarProtocolNewTripEvent {

    private String vin;

    public CarProtocolNewTripEvent(String vin, long newTripNumber) {
        this.vin = vin;
        this.tripNumber = newTripNumber;
    }

    public String getVin() {
        return vin;
    }

    public long getTripNumber() {
        return tripNumber;
    }

    /**
     * Declared after the methods but still set by the constructor.
     */
    private long tripNumber;
}
