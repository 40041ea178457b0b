/*
 * Holds a parsed preconditioning response: Gson fills preconditioningResponseData from the
 * resp_data key, and getRemoteResponseType tags the object PRECONDITIONING_REMOTE_RESPONSE for
 * code that only sees a RemoteResponse.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

/**
 * The response to a preconditioning request.
 */
public class PreconditioningRemoteResponse extends RemoteResponse {

    @SerializedName("resp_data")
    private PreconditioningResponseData preconditioningResponseData;

    public PreconditioningResponseData getPreconditioningResponseData() {
        return preconditioningResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE;
    }

    @Override
    public String toString() {
        // Relies on PreconditioningResponseData.toString, which prints its error; a missing
        // resp_data prints as null.
        return "PreconditioningRemoteResponse{preconditioningResponseData=" + preconditioningResponseData + '}';
    }
}
