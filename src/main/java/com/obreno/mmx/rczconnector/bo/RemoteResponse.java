package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * A response of the remote services to a command, matched to its request by the correlation id;
 * the subclass holds the command's response data. error is set locally when the response reports
 * a failure.
 */
public abstract class RemoteResponse {

    @SerializedName("correlation_id")
    private String correlationId;

    @SerializedName("return_code")
    private ReturnCode returnCode;

    @SerializedName("return_message")
    private String returnMessage;

    private transient RCZError error;

    public abstract RemoteResponseType getRemoteResponseType();

    public String getCorrelationId() {
        return correlationId;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public RCZError getError() {
        return error;
    }

    public void setError(RCZError error) {
        this.error = error;
    }
}
