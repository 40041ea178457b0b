/*
 * Reports that the activation mail went out, carrying the email address it was sent for, which is
 * fixed at construction.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the activation mail is sent.
 */
public class UserMailActivationSuccessEvent extends AbstractEvent {

    private String userEmail;

    public UserMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
