/*
 * An event that carries a VIN and the maintenance step updated for it, both set once in the
 * constructor and read back through the two getters.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;

public class UserUpdateMaintenancePerformedSuccessEvent extends AbstractEvent {

    //VIN
    private String               vin;

    //MAINTENANCE STEP UPDATED
    private final MaintenanceStepBO maintenanceStepBO;

    /**
     * Both references are stored as given, without null checks, so either getter may return null.
     */
    public UserUpdateMaintenancePerformedSuccessEvent(String vin, MaintenanceStepBO maintenanceStepBO) {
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
