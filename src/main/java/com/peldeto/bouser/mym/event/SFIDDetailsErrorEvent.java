package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the SFID details could not be loaded.
 */
public class SFIDDetailsErrorEvent extends AbstractErrorEvent {

    public SFIDDetailsErrorEvent() {
    }
}
