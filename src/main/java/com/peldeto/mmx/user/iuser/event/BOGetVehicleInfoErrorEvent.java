package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the information of a car could not be loaded; vin is the VIN or plate asked.
 */
public class BOGetVehicleInfoErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOGetVehicleInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
