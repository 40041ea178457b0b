/*
 * Event naming, by VIN, the car that was disconnected.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

public class CarProtocolCarDisconnectedEvent {

    /**
     * Package-private, so same-package code can read it without the getter.
     */
    String vin;
    public CarProtocolCarDisconnectedEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
