package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * Error codes carried by an error message of the protocol.
 */
public enum ErrorResult {
    UNKNOWN_ERROR((short) 0),
    PROTOCOL_VERSION_NOT_SUPPORTED((short) 1),
    MSG_SYNTAX_INCORRECT((short) 2);

    private final short value;

    ErrorResult(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }
}
