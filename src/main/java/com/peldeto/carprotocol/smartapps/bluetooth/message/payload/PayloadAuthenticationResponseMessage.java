/*
 * Holds one AuthenticationResponseMessage; the inherited encode returns that message's own
 * encoding, so the payload adds no framing.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationResponseMessage;

/**
 * Payload carrying a AuthenticationResponseMessage.
 */
public class PayloadAuthenticationResponseMessage extends PayloadMessage {

    private final AuthenticationResponseMessage encapsulatedMessage;

    public PayloadAuthenticationResponseMessage(AuthenticationResponseMessage message) {
        this.encapsulatedMessage = message;
    }

    /**
     * Returns the stored instance itself, typed narrowly so callers need no cast.
     */
    @Override
    public AuthenticationResponseMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
