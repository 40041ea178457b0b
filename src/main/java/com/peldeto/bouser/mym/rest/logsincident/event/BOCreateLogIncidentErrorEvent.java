package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when an incident with logs could not be created.
 */
public class BOCreateLogIncidentErrorEvent extends AbstractErrorEvent {

    public BOCreateLogIncidentErrorEvent() {
    }
}
