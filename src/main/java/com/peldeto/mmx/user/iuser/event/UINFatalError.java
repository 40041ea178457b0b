package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the telematic units of a car cannot be read.
 */
public class UINFatalError extends AbstractErrorEvent {

    private String vin;

    public UINFatalError(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
