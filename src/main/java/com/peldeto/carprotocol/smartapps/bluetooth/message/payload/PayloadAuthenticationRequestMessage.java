/*
 * Holds one AuthenticationRequestMessage; the inherited encode returns that message's encoding
 * unchanged and adds no bytes.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;

/**
 * Payload carrying a AuthenticationRequestMessage.
 */
public class PayloadAuthenticationRequestMessage extends PayloadMessage {

    private final AuthenticationRequestMessage encapsulatedMessage;

    /**
     * Stores the reference as given; no copy or null check is made.
     */
    public PayloadAuthenticationRequestMessage(AuthenticationRequestMessage message) {
        this.encapsulatedMessage = message;
    }

    @Override
    public AuthenticationRequestMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
