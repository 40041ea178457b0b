package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the VIN asked for telematic units is not valid.
 */
public class UINInvalidVINFormat extends AbstractErrorEvent {

    private String vin;

    public UINInvalidVINFormat(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
