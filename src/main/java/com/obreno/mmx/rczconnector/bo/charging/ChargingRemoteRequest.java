/*
 * Charging parameters go under req_parameters. The field carries @Expose, so
 * RemoteRequest.getMessage writes it alongside the inherited vin, customer id, token and
 * correlation id.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

/**
 * A charging command (immediate or delayed charge).
 */
public class ChargingRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private ChargingRequestData requestParameters;

    /**
     * The parameter order differs from the superclass: accessToken comes last here.
     */
    public ChargingRemoteRequest(String vin, String customerId, ChargingRequestData requestParameters, String accessToken) {
        super(vin, customerId, accessToken);
        this.requestParameters = requestParameters;
    }

    public ChargingRequestData getRequestParameters() {
        return requestParameters;
    }
}
