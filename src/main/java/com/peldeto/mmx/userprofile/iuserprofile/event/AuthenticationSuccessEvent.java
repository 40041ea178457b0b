/*
 * Success event of an authentication. It holds only the user email set by the constructor and has
 * no setter.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user is authenticated.
 */
public class AuthenticationSuccessEvent extends AbstractEvent {

    private String userEmail;

    public AuthenticationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
