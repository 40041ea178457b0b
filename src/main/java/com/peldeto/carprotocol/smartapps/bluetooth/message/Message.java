package com.peldeto.carprotocol.smartapps.bluetooth.message;

import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

/**
 * A message of the SmartApps protocol, written in the byte order of the protocol.
 */
public abstract class Message {

    /**
     * @return number of bytes of the encoded message
     */
    public abstract int getSize();

    /**
     * write the message fields in the buffer.
     *
     * @param buffer buffer positioned where the message starts
     */
    public abstract void write(ByteBuffer buffer);

    /**
     * @return the encoded message
     */
    public byte[] encode() {
        final ByteBuffer buffer = ByteBuffer.allocate(getSize()).order(MessageConstants.DEFAULT_BYTE_ORDER);
        write(buffer);
        return buffer.array();
    }
}
