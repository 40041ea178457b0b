/*
 * Carries the operations of one maintenance step to subscribers. The list reference is stored as
 * passed and returned unchanged by the getter, with no setter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import java.util.List;

/**
 * Event when the operations of a maintenance step are loaded.
 */
public class BOGetOperationsForMaintenanceStepSuccessEvent extends AbstractEvent {

    private List<OperationBO> maintenanceStepOperationBOs;

    public BOGetOperationsForMaintenanceStepSuccessEvent(List<OperationBO> maintenanceStepOperationBOs) {
        this.maintenanceStepOperationBOs = maintenanceStepOperationBOs;
    }

    public List<OperationBO> getMaintenanceStepOperationBOs() {
        return maintenanceStepOperationBOs;
    }
}
