package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;

/**
 * The error part common to the messages received from the remote services, read before the
 * message is routed by topic (an authorization refusal has a request sent again).
 */
public class MessageArrived {

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("reason")
    private String reason;

    public String getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
