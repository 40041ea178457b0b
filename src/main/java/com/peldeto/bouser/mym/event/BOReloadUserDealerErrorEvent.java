package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the dealer of the user could not be loaded.
 */
public class BOReloadUserDealerErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    public BOReloadUserDealerErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
