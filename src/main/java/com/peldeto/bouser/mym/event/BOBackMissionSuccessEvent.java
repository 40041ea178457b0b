package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the car is given back at the end of a valet mission.
 */
public class BOBackMissionSuccessEvent extends AbstractEvent {

    public BOBackMissionSuccessEvent() {
    }
}
