package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when an offer could not be created.
 */
public class BOCreateOfferErrorEvent extends AbstractErrorEvent {

    private String email;

    public BOCreateOfferErrorEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
