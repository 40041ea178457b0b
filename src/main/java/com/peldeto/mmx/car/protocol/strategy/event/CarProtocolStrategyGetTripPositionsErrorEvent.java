package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Positions of a trip could not be loaded; the error code tells why.
 */
public class CarProtocolStrategyGetTripPositionsErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public CarProtocolStrategyGetTripPositionsErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
