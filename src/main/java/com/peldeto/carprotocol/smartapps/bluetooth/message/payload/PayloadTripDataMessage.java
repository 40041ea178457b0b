/*
 * Holds one TripMessage; the inherited encode returns that message's encoding as the whole
 * payload.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;

/**
 * Payload carrying a TripMessage.
 */
public class PayloadTripDataMessage extends PayloadMessage {

    private final TripMessage encapsulatedMessage;

    /**
     * Stores the reference unchecked; a null fails only when encode runs.
     */
    public PayloadTripDataMessage(TripMessage message) {
        this.encapsulatedMessage = message;
    }

    @Override
    public TripMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
