/*
 * Hands a created incident to listeners. The constructor stores the CreateLogIncidentNoCare
 * without a null check, and the getter returns that same reference.
 */
package com.peldeto.bouser.mym.rest.logsincident.event;

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncidentNoCare;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when an incident with logs is created.
 */
public class BOCreateLogIncidentSuccessEvent extends AbstractEvent {

    private CreateLogIncidentNoCare createLogIncident;

    public BOCreateLogIncidentSuccessEvent(CreateLogIncidentNoCare createLogIncident) {
        this.createLogIncident = createLogIncident;
    }

    public CreateLogIncidentNoCare getCreateLogIncident() {
        return createLogIncident;
    }
}
