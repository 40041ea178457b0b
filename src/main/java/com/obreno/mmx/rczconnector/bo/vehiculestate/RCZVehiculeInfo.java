/*
 * Takes the four parts of a parsed VehicleStateResponseData into final fields at construction and
 * exposes them through getters. With null data every field is null.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.bo.doors.DoorsState;
import com.obreno.mmx.rczconnector.enums.Reason;

/**
 * The vehicle state the connector hands on (charging, preconditioning, doors, and why it was sent),
 * taken from the received data.
 */
public class RCZVehiculeInfo {

    private final ChargingState chargingState;
    private final PrecondState precondState;
    private final DoorsState doorsState;
    private final Reason reason;

    public RCZVehiculeInfo(VehicleStateResponseData data) {
        // Each null check lets a missing resp_data give an empty info object instead of a
        // NullPointerException; the parts themselves are shared by reference, not copied.
        this.chargingState = data == null ? null : data.getChargingState();
        this.precondState = data == null ? null : data.getPrecondState();
        this.doorsState = data == null ? null : data.getDoorsState();
        this.reason = data == null ? null : data.getReason();
    }

    public ChargingState getChargingState() {
        return chargingState;
    }

    public PrecondState getPrecondState() {
        return precondState;
    }

    public DoorsState getDoorsState() {
        return doorsState;
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "RCZVehiculeInfo{chargingState=" + chargingState + ", precondState=" + precondState
                + ", doorsState=" + doorsState + ", reason=" + reason + '}';
    }
}
