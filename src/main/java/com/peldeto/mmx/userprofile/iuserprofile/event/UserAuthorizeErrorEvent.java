/*
 * Error event of an authorization, holding only the user email; unlike BOAuthorizeErrorEvent, it
 * keeps no lists of error codes or fields.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the user could not be authorized.
 */
public class UserAuthorizeErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    public UserAuthorizeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
