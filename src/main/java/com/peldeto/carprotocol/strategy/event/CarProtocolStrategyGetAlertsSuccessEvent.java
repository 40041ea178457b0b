/*
 * Carries the alerts loaded for one vehicle together with its VIN, so subscribers can tell which
 * vehicle the result belongs to.
 */
package com.peldeto.carprotocol.strategy.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import java.util.List;

/**
 * Alerts of a vehicle, from whichever car protocol it uses.
 */
public class CarProtocolStrategyGetAlertsSuccessEvent extends AbstractEvent {

    private final String vin;
    private final List<AlertBO> alerts;

    public CarProtocolStrategyGetAlertsSuccessEvent(String vin, List<AlertBO> alerts) {
        this.vin = vin;
        // The list is stored as passed, with no copy, and getAlerts returns that same list.
        this.alerts = alerts;
    }

    public String getVin() {
        return vin;
    }

    public List<AlertBO> getAlerts() {
        return alerts;
    }
}
