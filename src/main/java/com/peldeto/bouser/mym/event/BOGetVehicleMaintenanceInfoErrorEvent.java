package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the maintenance plan of a car could not be loaded.
 */
public class BOGetVehicleMaintenanceInfoErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOGetVehicleMaintenanceInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
