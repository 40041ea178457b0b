package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when error while try to get user profile
 */
public class UserDataReloadErrorEvent extends AbstractErrorEvent {

    /**
     * errorCode is the inherited field from AbstractErrorEvent.
     */
    public UserDataReloadErrorEvent(final int errorNumber) {
        errorCode = errorNumber;
    }
}
