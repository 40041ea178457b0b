package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when an offer is created; url is the page to open to go on.
 */
public class BOCreateOfferSuccessEvent extends AbstractEvent {

    private String email;

    private String url;

    public BOCreateOfferSuccessEvent(String email, String url) {
        this.email = email;
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }
}
