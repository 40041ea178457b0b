package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a valet offer is available for the asked slot.
 */
public class BOCheckOfferSuccessEvent extends AbstractEvent {

    private String contact;

    private OfferBO offer;

    public BOCheckOfferSuccessEvent(String contact, OfferBO offer) {
        this.contact = contact;
        this.offer = offer;
    }

    public String getContact() {
        return contact;
    }

    public OfferBO getOffer() {
        return offer;
    }
}
