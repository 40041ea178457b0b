/*
 * Joins the common RemoteRequest fields with a PreconditioningRequestData written under the
 * req_parameters key, and getRequestParameters hands back that same object.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

/**
 * A preconditioning command (start or stop, with the programmes).
 */
public class PreconditioningRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private PreconditioningRequestData requestParameters;

    public PreconditioningRemoteRequest(String vin, String customerId, PreconditioningRequestData requestParameters, String accessToken) {
        super(vin, customerId, accessToken);
        // Stored by reference, so changes made to the data afterwards show up in this request.
        this.requestParameters = requestParameters;
    }

    public PreconditioningRequestData getRequestParameters() {
        return requestParameters;
    }
}
