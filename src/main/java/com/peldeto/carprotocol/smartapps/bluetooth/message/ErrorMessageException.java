package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * A received message cannot be decoded; the error type is sent back to the SmartApp.
 */
public class ErrorMessageException extends Exception {

    private final short currentErrorType;

    public ErrorMessageException(short errorType) {
        super("Message error " + errorType);
        this.currentErrorType = errorType;
    }

    public short getCurrentErrorType() {
        return currentErrorType;
    }
}
