/*
 * Success event of a password reset mail. It holds only the user email, set once by the
 * constructor.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the password reset mail is sent.
 */
public class UserForgotPasswordSuccessEvent extends AbstractEvent {

    private String userEmail;

    public UserForgotPasswordSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
