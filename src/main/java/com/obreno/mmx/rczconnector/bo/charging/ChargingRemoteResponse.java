/*
 * Gson fills resp_data into chargingResponseData, whose error says why a charge was refused.
 * getRemoteResponseType lets callers tell a charging response apart without checking its class.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * The response to a charging request.
 */
public class ChargingRemoteResponse extends RemoteResponse {

    @SerializedName("resp_data")
    private ChargingResponseData chargingResponseData;

    public ChargingResponseData getChargingResponseData() {
        return chargingResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.CHARGING_REMOTE_RESPONSE;
    }

    /**
     * Prints only the response data, not the inherited correlation id or return code.
     */
    @Override
    public String toString() {
        return "ChargingRemoteResponse{chargingResponseData=" + chargingResponseData + '}';
    }
}
