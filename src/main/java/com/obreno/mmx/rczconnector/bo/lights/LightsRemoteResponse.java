/*
 * Holds a parsed lights response: Gson fills lightsResponseData from the resp_data key, and
 * getRemoteResponseType tags the object LIGHTS_REMOTE_RESPONSE so code holding a plain
 * RemoteResponse can tell its kind.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * The response to a lights (warning) request.
 */
public class LightsRemoteResponse extends RemoteResponse {

    @SerializedName("resp_data")
    private LightsResponseData lightsResponseData;

    public LightsResponseData getLightsResponseData() {
        return lightsResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
    }

    @Override
    public String toString() {
        // A missing resp_data prints as null here.
        return "LightsRemoteResponse{lightsResponseData=" + lightsResponseData + '}';
    }
}
