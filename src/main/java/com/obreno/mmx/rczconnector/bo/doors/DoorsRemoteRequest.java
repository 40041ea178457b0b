/*
 * Builds a doors remote request: the base RemoteRequest takes the vin, client id and access token,
 * and the chosen DoorsAction is wrapped in a DoorsRequestData sent under the req_parameters key.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

/**
 *
 * This class represents a remote request for all the doors-based actions
 *
 */
public class DoorsRemoteRequest extends RemoteRequest {

    @Expose
    @SerializedName("req_parameters")
    private DoorsRequestData requestParameters;

    public DoorsRemoteRequest(final String vin,
                              final String clientId,
                              final DoorsAction action,
                              final String accessToken) {
        super(vin, clientId, accessToken);
        this.requestParameters = new DoorsRequestData(action);
    }

    public DoorsRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(final DoorsRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }

}
