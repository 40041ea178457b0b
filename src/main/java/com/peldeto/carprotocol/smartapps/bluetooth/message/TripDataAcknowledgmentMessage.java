/*
 * Trip acknowledgment body of one short: write and read mirror each other, and getSize returns 2
 * so Message.encode allocates exactly the bytes written.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import java.nio.ByteBuffer;

/**
 * Trip data acknowledgment: the processing result of the trip (see TripProcessingResult).
 */
public class TripDataAcknowledgmentMessage extends Message {

    private short value;

    public TripDataAcknowledgmentMessage(short value) {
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
     * Consumes two bytes at the buffer's position; with fewer left, ByteBuffer throws
     * BufferUnderflowException.
     */
    public static TripDataAcknowledgmentMessage read(ByteBuffer buffer) {
        return new TripDataAcknowledgmentMessage(buffer.getShort());
    }
}
