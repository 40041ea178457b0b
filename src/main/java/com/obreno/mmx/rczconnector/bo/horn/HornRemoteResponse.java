/*
 * Gson reads resp_data into hornResponseData, whose error is null when the message has no error
 * key. getRemoteResponseType marks this as a horn response.
 */
package com.obreno.mmx.rczconnector.bo.horn;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * The response to a horn request.
 */
public class HornRemoteResponse extends RemoteResponse {

    @SerializedName("resp_data")
    private HornResponseData hornResponseData;

    public HornResponseData getHornResponseData() {
        return hornResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.HORN_REMOTE_RESPONSE;
    }

    /**
     * Prints only the response data, leaving out the inherited correlation id and return code.
     */
    @Override
    public String toString() {
        return "HornRemoteResponse{hornResponseData=" + hornResponseData + '}';
    }
}
