/*
 * Error response body of one short: write puts the code in the buffer, read takes it back, and
 * getSize returns 2 so Message.encode allocates exactly that.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import java.nio.ByteBuffer;

/**
 * Error response: an error code (see ErrorResult).
 */
public class ErrorMessage extends Message {

    private short value;

    public ErrorMessage(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort(value);
    }

    /**
     * Consumes two bytes at the buffer's position.
     */
    public static ErrorMessage read(ByteBuffer buffer) {
        return new ErrorMessage(buffer.getShort());
    }

    @Override
    public String toString() {
        return "ErrorMessage{value=" + value + "}";
    }
}
