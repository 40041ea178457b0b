package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the authentication fails, with its error code and label.
 */
public class AuthenticationFailedEvent extends AbstractErrorEvent {

    public AuthenticationFailedEvent(int errorCode, String errorLabel) {
        this.errorCode = errorCode;
        this.errorLabel = errorLabel;
    }
}
