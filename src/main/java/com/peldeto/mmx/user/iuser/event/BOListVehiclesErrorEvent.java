package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the cars of the user could not be loaded.
 */
public class BOListVehiclesErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    public BOListVehiclesErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
