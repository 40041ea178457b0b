/*
 * Wraps a list of OperationBO for the event's receivers. The list can come through the constructor
 * or be set or replaced later through the setter, so the event is mutable.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import java.util.List;

/**
 * Event when the last operations of a car are loaded.
 */
public class BOReloadOperationsSuccessEvent extends AbstractEvent {

    private List<OperationBO> operationBOs;

    /**
     * The no-argument constructor leaves the list null until setOperationBOs is called.
     */
    public BOReloadOperationsSuccessEvent() {
    }

    public BOReloadOperationsSuccessEvent(List<OperationBO> operationBOs) {
        this.operationBOs = operationBOs;
    }

    public List<OperationBO> getOperationBOs() {
        return operationBOs;
    }

    public void setOperationBOs(List<OperationBO> operationBOs) {
        this.operationBOs = operationBOs;
    }
}
