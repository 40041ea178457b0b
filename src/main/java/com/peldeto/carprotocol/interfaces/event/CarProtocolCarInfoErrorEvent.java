package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Car information of a vehicle could not be loaded from its car protocol; the error code tells why.
 */
public class CarProtocolCarInfoErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public CarProtocolCarInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
