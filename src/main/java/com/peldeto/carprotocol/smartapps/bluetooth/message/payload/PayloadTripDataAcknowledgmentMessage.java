/*
 * Holds one TripDataAcknowledgmentMessage, so the inherited encode yields its two-byte result
 * value as the entire payload.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;

/**
 * Payload carrying a TripDataAcknowledgmentMessage.
 */
public class PayloadTripDataAcknowledgmentMessage extends PayloadMessage {

    private final TripDataAcknowledgmentMessage encapsulatedMessage;

    public PayloadTripDataAcknowledgmentMessage(TripDataAcknowledgmentMessage message) {
        this.encapsulatedMessage = message;
    }

    /**
     * Returns the stored instance with its narrow type, sparing callers a cast.
     */
    @Override
    public TripDataAcknowledgmentMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
