/*
 * Builds and parses the one-byte activation status of an activation request. The setters switch
 * single bits, write puts the byte as it is, and read takes it back without checking which bits
 * are set.
 */
package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

import java.nio.ByteBuffer;

/**
 * Activation request sent to the SmartApp. Its activation status is one byte of flags:
 * bit 0 deactivate the service on the head unit, bit 1 keep the existing data, bit 2 deactivate
 * the position recording.
 */
public class ActivationRequestMessage extends Message {

    private static final int FLAG_DEACTIVATE_SERVICE_ON_HU = 1;
    private static final int FLAG_KEEP_EXISTING_DATA = 1 << 1;
    private static final int FLAG_DEACTIVATE_POSITION_RECORDING = 1 << 2;

    private byte activationStatus;

    private void setFlag(int flag, boolean value) {
        // OR sets the bit and AND with its complement clears it, leaving the other bits untouched.
        // Starting from 0, keeping data gives 2, then deactivating the service gives 3, then not
        // keeping data gives 1.
        activationStatus = (byte) (value ? activationStatus | flag : activationStatus & ~flag);
    }

    public void setDeactivateServiceonHU(boolean deactivate) {
        setFlag(FLAG_DEACTIVATE_SERVICE_ON_HU, deactivate);
    }

    public void setKeepExistingData(boolean keep) {
        setFlag(FLAG_KEEP_EXISTING_DATA, keep);
    }

    public void setDeactivatePositionRecording(boolean deactivate) {
        setFlag(FLAG_DEACTIVATE_POSITION_RECORDING, deactivate);
    }

    public byte getActivationStatus() {
        return activationStatus;
    }

    @Override
    public int getSize() {
        // Matches write, which puts exactly one byte.
        return 1;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(activationStatus);
    }

    public static ActivationRequestMessage read(ByteBuffer buffer) {
        final ActivationRequestMessage message = new ActivationRequestMessage();
        // Higher bits that no flag names are kept as received.
        message.activationStatus = buffer.get();
        return message;
    }

    @Override
    public String toString() {
        return "ActivationRequestMessage{activationStatus=" + activationStatus + "}";
    }
}
