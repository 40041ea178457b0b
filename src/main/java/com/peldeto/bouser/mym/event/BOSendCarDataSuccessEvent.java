package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the data of a car are sent.
 */
public class BOSendCarDataSuccessEvent extends AbstractEvent {

    private String vin;

    public BOSendCarDataSuccessEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
