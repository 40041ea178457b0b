/*
 * Posted when the contracts of a user have been retrieved, and carries that user's email together
 * with the vin given to the constructor. It has no setters, so both values stay as constructed.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event When user contracts retrieved successfully
 */

public class UserContractsSuccessEvent extends AbstractEvent {
    private String userEmail;
    private String vin;

    public UserContractsSuccessEvent(final String email, final String vin) {
        this.userEmail = email;
        this.vin = vin;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getVin() {
        return vin;
    }
}
