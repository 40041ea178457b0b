package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the data of a car could not be sent.
 */
public class BOSendCarDataErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOSendCarDataErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
