package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.charging.ChargingState;
import com.obreno.mmx.rczconnector.bo.doors.DoorsState;
import com.obreno.mmx.rczconnector.enums.Reason;

/**
 * The vehicle state sent by the vehicle (in a vehicle-state response, or on its own on the VIN
 * topic).
 */
public class VehicleStateResponseData {

    @SerializedName("charging_state")
    private ChargingState chargingState;

    @SerializedName("precond_state")
    private PrecondState precondState;

    @SerializedName("doors_state")
    private DoorsState doorsState;

    @SerializedName("reason")
    private Reason reason;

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
}
