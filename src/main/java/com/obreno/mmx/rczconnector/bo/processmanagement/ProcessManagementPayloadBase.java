package com.obreno.mmx.rczconnector.bo.processmanagement;

import com.google.gson.annotations.SerializedName;

/**
 * A progress message of a request (pending, waking the vehicle up, checking its state, executing,
 * or a failure code), matched to the request by its correlation id.
 */
public class ProcessManagementPayloadBase {

    @SerializedName("correlation_id")
    private String correlationId;

    @SerializedName("process_code")
    private int processCode;

    @SerializedName("process_message")
    private String processMessage;

    public String getCorrelationId() {
        return correlationId;
    }

    public int getProcessCode() {
        return processCode;
    }

    public String getProcessMessage() {
        return processMessage;
    }

    @Override
    public String toString() {
        return "ProcessManagementPayloadBase{correlationId='" + correlationId + "', processCode=" + processCode
                + ", processMessage='" + processMessage + "'}";
    }
}
