package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when no valet offer could be checked.
 */
public class BOCheckOfferErrorEvent extends AbstractErrorEvent {

    private String contact;

    public BOCheckOfferErrorEvent(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }
}
