package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the password reset mail is sent.
 */
public class BOForgotPasswordSuccessEvent extends AbstractEvent {

    private String userEmail;

    public BOForgotPasswordSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
