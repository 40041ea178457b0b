/*
 * Response that carries door data under resp_data, filled by Gson. getRemoteResponseType always
 * returns the fixed DOORS_REMOTE_RESPONSE tag, so callers can check the type before reading the
 * door data.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class DoorsRemoteResponse extends RemoteResponse {

    /**
     * Stays null when the JSON has no resp_data key.
     */
    @SerializedName("resp_data")
    private DoorResponseData doorResponseData;

    public DoorResponseData getDoorResponseData() {
        return doorResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        return RemoteResponseType.DOORS_REMOTE_RESPONSE;
    }

    @Override
    public String toString() {
        return "DoorsRemoteResponse{" +
                "doorResponseData=" + doorResponseData +
                '}';
    }
}
