package com.peldeto.mmx.user.iuser.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the login fails because the account is not activated yet.
 */
public class BOLoginNotActivatedEvent extends AbstractErrorEvent {

    public BOLoginNotActivatedEvent() {
    }
}
