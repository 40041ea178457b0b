package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a contract could not be confirmed.
 */
public class BOContracConfirmationErrorEvent extends AbstractErrorEvent {

    public BOContracConfirmationErrorEvent() {
    }
}
