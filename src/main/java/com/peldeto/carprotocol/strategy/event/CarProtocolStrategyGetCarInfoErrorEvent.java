package com.peldeto.carprotocol.strategy.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Car information of a vehicle could not be loaded; the error code tells why.
 */
public class CarProtocolStrategyGetCarInfoErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public CarProtocolStrategyGetCarInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
