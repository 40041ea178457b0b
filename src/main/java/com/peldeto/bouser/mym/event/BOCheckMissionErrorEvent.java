package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when a valet mission could not be loaded.
 */
public class BOCheckMissionErrorEvent extends AbstractErrorEvent {

    public BOCheckMissionErrorEvent() {
    }
}
