/*
 * Holds a parsed vehicle-state response: Gson fills responseData from the resp_data key, and
 * getRemoteResponseType tags the object VEHICLE_STATE_REMOTE_RESPONSE.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * The response to a vehicle-state request.
 */
public class VehicleStateRemoteResponse extends RemoteResponse {

    @SerializedName("resp_data")
    private VehicleStateResponseData responseData;

    /**
     * Null when resp_data is absent; RCZVehiculeInfo accepts that and yields all-null fields.
     */
    public VehicleStateResponseData getResponseData() {
        return responseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE;
    }
}
