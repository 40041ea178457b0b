package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the login fails because the user is not authorized.
 */
public class BOLoginNotAuthorizeEvent extends AbstractErrorEvent {

    public BOLoginNotAuthorizeEvent() {
    }
}
