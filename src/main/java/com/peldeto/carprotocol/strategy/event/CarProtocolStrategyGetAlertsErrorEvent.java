package com.peldeto.carprotocol.strategy.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Alerts of a vehicle could not be loaded; the error code tells why.
 */
public class CarProtocolStrategyGetAlertsErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public CarProtocolStrategyGetAlertsErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
