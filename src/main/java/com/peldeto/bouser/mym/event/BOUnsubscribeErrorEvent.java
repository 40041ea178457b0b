package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the user could not be unsubscribed.
 */
public class BOUnsubscribeErrorEvent extends AbstractErrorEvent {

    private String email;

    public BOUnsubscribeErrorEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
