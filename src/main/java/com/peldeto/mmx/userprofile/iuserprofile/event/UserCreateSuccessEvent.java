/*
 * Success event of an account creation. It holds only the user email fixed by the constructor.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user account is created.
 */
public class UserCreateSuccessEvent extends AbstractEvent {

    private String userEmail;

    public UserCreateSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
