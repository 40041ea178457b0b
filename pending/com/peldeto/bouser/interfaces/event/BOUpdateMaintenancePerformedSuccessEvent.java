package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Success event for updating a performed maintenance step; it holds the VIN and the step.
 */
public class BOUpdateMaintenancePerformedSuccessEvent extends AbstractEvent {

    private String vin;
    private MaintenanceStepBO maintenanceStepBO;

    public BOUpdateMaintenancePerformedSuccessEvent(String vin, MaintenanceStepBO maintenanceStepBO) {
        this.vin = vin;
        this.maintenanceStepBO = maintenanceStepBO;
    }

    public String getVin() {
        return vin;
    }

    public MaintenanceStepBO getMaintenanceStepBO() {
        return maintenanceStepBO;
    }
}
