/*
 * Success event for removing a performed maintenance step. It carries the vehicle's VIN and the
 * step that was removed. Both getters return exactly the references passed to the constructor.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

public class BORemoveMaintenancePerformedSuccessEvent extends AbstractEvent {

    private String vin;
    /**
     * Typed as AbstractMaintenanceBO, so any subclass of it can be carried.
     */
    private AbstractMaintenanceBO maintenanceStepBO;

    public BORemoveMaintenancePerformedSuccessEvent(String vin, AbstractMaintenanceBO maintenanceStepBO) {
        this.vin = vin;
        this.maintenanceStepBO = maintenanceStepBO;
    }

    public String getVin() {
        return vin;
    }

    public AbstractMaintenanceBO getMaintenanceStepBO() {
        return maintenanceStepBO;
    }
}
