/*
 * Holds one ActivationRequestMessage; PayloadMessage.encode delegates to it, so the payload's
 * bytes are exactly that message's bytes, with no extra framing.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;

/**
 * Payload carrying a ActivationRequestMessage.
 */
public class PayloadActivationRequestMessage extends PayloadMessage {

    private final ActivationRequestMessage encapsulatedMessage;

    public PayloadActivationRequestMessage(ActivationRequestMessage message) {
        this.encapsulatedMessage = message;
    }

    /**
     * The covariant return spares callers a cast.
     */
    @Override
    public ActivationRequestMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
