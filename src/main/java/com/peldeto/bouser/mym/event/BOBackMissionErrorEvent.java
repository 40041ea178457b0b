package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the end of a valet mission could not be registered.
 */
public class BOBackMissionErrorEvent extends AbstractErrorEvent {

    public BOBackMissionErrorEvent() {
    }
}
