package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Positions of a trip could not be loaded from its car protocol; the error code tells why.
 */
public class ProtocolCarTripPositionErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public ProtocolCarTripPositionErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
