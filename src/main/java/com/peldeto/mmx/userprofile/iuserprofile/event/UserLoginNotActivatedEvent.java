package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the login fails because the account is not activated yet.
 */
public class UserLoginNotActivatedEvent extends AbstractErrorEvent {

    public UserLoginNotActivatedEvent() {
    }
}
