/*
 * Pairs a car's VIN with its loaded maintenance plan, so a subscriber can match the answer to the
 * car it asked for. Both values are fixed at construction.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the maintenance plan of a car is loaded.
 */
public class BOGetVehicleMaintenanceInfoSuccessEvent extends AbstractEvent {

    private String vin;

    private MaintenanceBO maintenanceBO;

    public BOGetVehicleMaintenanceInfoSuccessEvent(String vin, MaintenanceBO maintenanceBO) {
        this.vin = vin;
        this.maintenanceBO = maintenanceBO;
    }

    public String getVin() {
        return vin;
    }

    public MaintenanceBO getMaintenanceBO() {
        return maintenanceBO;
    }
}
