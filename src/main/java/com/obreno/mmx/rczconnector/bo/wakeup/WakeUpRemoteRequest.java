/*
 * Defines the wake-up command sent to the remote service. The VIN, account id and token go to the
 * RemoteRequest constructor, and the wake-up action payload is held here.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteRequest;

public class WakeUpRemoteRequest extends RemoteRequest {

    @SerializedName("req_parameters")
    @Expose
    private WakeUpRequestData requestParameters;


    public WakeUpRemoteRequest(String vin, String accountId, WakeUpRequestData requestParameters, String accountToken) {
        super(vin, accountId, accountToken);
        this.requestParameters = requestParameters;
    }

    public WakeUpRequestData getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(WakeUpRequestData requestParameters) {
        this.requestParameters = requestParameters;
    }
}
