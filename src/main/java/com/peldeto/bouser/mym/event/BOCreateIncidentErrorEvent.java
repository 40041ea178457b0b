package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when an incident could not be created.
 */
public class BOCreateIncidentErrorEvent extends AbstractErrorEvent {

    public BOCreateIncidentErrorEvent() {
    }
}
