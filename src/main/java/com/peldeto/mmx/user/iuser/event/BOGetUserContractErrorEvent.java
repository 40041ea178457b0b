package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the contracts of a car could not be loaded.
 */
public class BOGetUserContractErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    private String vin;

    public BOGetUserContractErrorEvent(String userEmail, String vin) {
        this.userEmail = userEmail;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }
}
