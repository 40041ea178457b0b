/*
 * Pairs a VIN with its new alerts; unlike the error events beside it, it extends no event base
 * class, and the list is stored as passed.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.List;

/**
 * New alerts of a vehicle.
 */
public class CarProtocolNewAlertsSuccessEvent {

    private final String vin;
    private final List<AlertBO> alerts;

    public CarProtocolNewAlertsSuccessEvent(String vin, List<AlertBO> alerts) {
        this.vin = vin;
        this.alerts = alerts;
    }

    public String getVin() {
        return vin;
    }

    public List<AlertBO> getAlerts() {
        return alerts;
    }
}
