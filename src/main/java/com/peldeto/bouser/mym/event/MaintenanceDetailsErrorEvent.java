package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the maintenance details could not be loaded.
 */
public class MaintenanceDetailsErrorEvent extends AbstractErrorEvent {

    public MaintenanceDetailsErrorEvent() {
    }
}
