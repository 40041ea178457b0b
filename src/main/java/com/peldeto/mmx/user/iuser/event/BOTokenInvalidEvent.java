package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the back office rejects the token of the user.
 */
public class BOTokenInvalidEvent extends AbstractErrorEvent {

    public BOTokenInvalidEvent() {
    }
}
