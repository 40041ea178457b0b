/*
 * Carries, keyed by VIN, the car information handed to listeners once it loads; the constructor
 * sets both final fields and the getters return them as given, with no copy or null check.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;

/**
 * Car information of a vehicle, from its car protocol.
 */
public class CarProtocolCarInfoSuccessEvent extends AbstractEvent {

    private final String vin;
    private final CarInfoBO carInfoBO;

    public CarProtocolCarInfoSuccessEvent(String vin, CarInfoBO carInfoBO) {
        this.vin = vin;
        this.carInfoBO = carInfoBO;
    }

    public String getVin() {
        return vin;
    }

    public CarInfoBO getCarInfoBO() {
        return carInfoBO;
    }
}
