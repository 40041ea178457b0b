/*
 * Holds one ErrorMessage, whose two-byte code becomes the whole payload through the inherited
 * encode.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessage;

/**
 * Payload carrying a ErrorMessage.
 */
public class PayloadErrorResponseMessage extends PayloadMessage {

    private final ErrorMessage encapsulatedMessage;

    /**
     * Keeps the reference given, without copying.
     */
    public PayloadErrorResponseMessage(ErrorMessage message) {
        this.encapsulatedMessage = message;
    }

    @Override
    public ErrorMessage getEncapsulatedMessage() {
        return encapsulatedMessage;
    }
}
