/*
 * Event raised when connecting to a car fails. It carries that car's VIN and an error message,
 * both stored exactly as passed.
 */
package com.peldeto.carprotocol.interfaces.event;

public class CarProtocolCarConnectionFailedEvent {

    private String vin;
    private String errorMessage;
    public CarProtocolCarConnectionFailedEvent(String vin, String errorMessage) {
        this.vin = vin;
        this.errorMessage = errorMessage;
    }

    public String getVin() {
        return vin;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
