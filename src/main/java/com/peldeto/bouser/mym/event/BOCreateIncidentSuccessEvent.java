/*
 * Carries the back-office answer to an incident creation, kept as given in the constructor and
 * exposed read-only through getCreateIncident.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.CreateIncident;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when an incident is created.
 */
public class BOCreateIncidentSuccessEvent extends AbstractEvent {

    private CreateIncident createIncident;

    public BOCreateIncidentSuccessEvent(CreateIncident createIncident) {
        this.createIncident = createIncident;
    }

    public CreateIncident getCreateIncident() {
        return createIncident;
    }
}
