package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the operations of a maintenance step could not be loaded.
 */
public class BOGetOperationsForMaintenanceStepErrorEvent extends AbstractErrorEvent {

    public BOGetOperationsForMaintenanceStepErrorEvent() {
    }
}
