package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the login fails, with its error code.
 */
public class BOLoginFailedEvent extends AbstractErrorEvent {

    public BOLoginFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
