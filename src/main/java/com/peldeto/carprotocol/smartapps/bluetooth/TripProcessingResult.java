package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * Result of the processing of a trip by the application, sent back in the trip acknowledgment.
 */
public enum TripProcessingResult {
    SUCCESS((short) 0),
    APPLICATION_FAILURE((short) 1);

    private final short value;

    TripProcessingResult(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
