/*
 * Holds one ActivationAcknowledgmentMessage for the payload layer; the inherited encode just
 * encodes this held message, so the payload adds no bytes of its own.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;

/**
 * Payload carrying a ActivationAcknowledgmentMessage.
 */
public class PayloadActivationAcknowledgementMessage extends PayloadMessage {

    private final ActivationAcknowledgmentMessage encapsulatedMessage;

    public PayloadActivationAcknowledgementMessage(ActivationAcknowledgmentMessage message) {
        this.encapsulatedMessage = message;
    }

    /**
     * Narrows the return type so callers need no cast.
     */
    @Override
    public ActivationAcknowledgmentMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
