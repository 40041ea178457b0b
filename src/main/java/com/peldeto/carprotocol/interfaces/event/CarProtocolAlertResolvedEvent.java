package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

/**
 * Event class with no base type that holds only the resolved alert.
 */
public class CarProtocolAlertResolvedEvent {

    private AlertBO alertBO;

    /**
     * new Alert resolved
     * @param alert the resolved alert
     */

    public CarProtocolAlertResolvedEvent(AlertBO alert) {
        this.alertBO = alert;
    }

    public AlertBO getAlertBO() {
        return alertBO;
    }
}
