/*
 * Success event of an activation mail. It holds only the email given to the constructor, which
 * stays fixed for the life of the event.
 */
package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the activation mail is sent.
 */
public class BOMailActivationSuccessEvent extends AbstractEvent {

    private String userEmail;

    public BOMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
