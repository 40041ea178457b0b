package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

/**
 * Payload of a clear protocol message: the message it encapsulates.
 */
public abstract class PayloadMessage {

    public abstract Message getEncapsulatedMessage();

    /**
     * @return the encoded encapsulated message
     */
    public byte[] encode() {
        return getEncapsulatedMessage().encode();
    }
}
