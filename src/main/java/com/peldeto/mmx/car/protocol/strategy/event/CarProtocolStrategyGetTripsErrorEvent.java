package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Trips of a vehicle could not be loaded; the error code tells why.
 */
public class CarProtocolStrategyGetTripsErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public CarProtocolStrategyGetTripsErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
