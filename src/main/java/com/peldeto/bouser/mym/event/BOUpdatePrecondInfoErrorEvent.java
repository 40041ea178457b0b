package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the preconditioning information of an electric car could not be updated.
 */
public class BOUpdatePrecondInfoErrorEvent extends AbstractErrorEvent {

    public BOUpdatePrecondInfoErrorEvent() {
    }
}
