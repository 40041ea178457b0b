package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a car has no telematic unit.
 */
public class UINNotFound extends AbstractErrorEvent {

    private String vin;

    public UINNotFound(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
