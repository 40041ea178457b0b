/*
 * Encodes the activation acknowledgment as a 3-byte payload, a short trip count followed by one
 * status byte, with read and write in the same order.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import java.nio.ByteBuffer;

/**
 * Activation acknowledgment sent by the SmartApp: number of trips it holds and whether its service
 * is active.
 */
public class ActivationAcknowledgmentMessage extends Message {

    /**
     * Signed short on the wire, so a count above 32767 comes back negative.
     */
    private short tripCount;
    private boolean serviceActive;

    public short getTripCount() {
        return tripCount;
    }

    public void setTripCount(short tripCount) {
        this.tripCount = tripCount;
    }

    public boolean isServiceActive() {
        return serviceActive;
    }

    public void setServiceActive(boolean serviceActive) {
        this.serviceActive = serviceActive;
    }

    @Override
    public int getSize() {
        return 3;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort(tripCount);
        buffer.put((byte) (serviceActive ? 1 : 0));
    }

    public static ActivationAcknowledgmentMessage read(ByteBuffer buffer) {
        final ActivationAcknowledgmentMessage message = new ActivationAcknowledgmentMessage();
        message.tripCount = buffer.getShort();
        // Only the lowest bit counts: 0x03 gives true and 0x02 gives false; write puts back 1 or
        // 0.
        message.serviceActive = (buffer.get() & 1) == 1;
        return message;
    }
}
