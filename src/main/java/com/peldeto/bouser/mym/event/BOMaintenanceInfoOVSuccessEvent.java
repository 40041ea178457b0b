/*
 * Carries the loaded maintenance information of a car to subscribers; the value is set once in the
 * constructor and returned as is by its getter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the maintenance information of a car is loaded.
 */
public class BOMaintenanceInfoOVSuccessEvent extends AbstractEvent {

    private MaintenanceInfoOV maintenanceOV;

    public BOMaintenanceInfoOVSuccessEvent(MaintenanceInfoOV maintenanceOV) {
        this.maintenanceOV = maintenanceOV;
    }

    public MaintenanceInfoOV getMaintenanceOV() {
        return maintenanceOV;
    }
}
