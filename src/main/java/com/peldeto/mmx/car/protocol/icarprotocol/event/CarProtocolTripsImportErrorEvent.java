package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Event when trips could not be imported, with the code of the failure.
 */
public class CarProtocolTripsImportErrorEvent {

    private final int errorCode;

    public CarProtocolTripsImportErrorEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
