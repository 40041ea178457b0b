package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the preconditioning state of an electric car could not be set.
 */
public class BOSetPrecondStateErrorEvent extends AbstractErrorEvent {

    public BOSetPrecondStateErrorEvent() {
    }
}
