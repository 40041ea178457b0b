/*
 * Success event of an authorization. It holds only the user email fixed by the constructor.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the user is authorized.
 */
public class UserAuthorizeSuccessEvent extends AbstractEvent {

    private String userEmail;

    public UserAuthorizeSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
