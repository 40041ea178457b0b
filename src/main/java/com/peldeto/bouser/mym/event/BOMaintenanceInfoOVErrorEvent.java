package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when the maintenance information of a car could not be loaded.
 */
public class BOMaintenanceInfoOVErrorEvent extends AbstractErrorEvent {

    public BOMaintenanceInfoOVErrorEvent() {
    }
}
