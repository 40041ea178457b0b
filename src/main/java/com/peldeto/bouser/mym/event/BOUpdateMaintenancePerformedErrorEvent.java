package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a performed maintenance could not be saved.
 */
public class BOUpdateMaintenancePerformedErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOUpdateMaintenancePerformedErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
