package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the operations of a car could not be loaded.
 */
public class BOReloadOperationsErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOReloadOperationsErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
