package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the login fails because the user is not authorized.
 */
public class UserLoginNotAuthorizeEvent extends AbstractErrorEvent {

    public UserLoginNotAuthorizeEvent() {
    }
}
