/*
 * Event naming, by VIN, the car that became connected.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

public class CarProtocolCarConnectedEvent {

    private String vin;
    public CarProtocolCarConnectedEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
