/*
 * Holds the service's reply to a wake-up command: Gson fills wakeUpResponseData from the resp_data
 * object, and that object's error field carries any failure.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

public class WakeUpRemoteResponse extends RemoteResponse{


    @SerializedName("resp_data")
    private WakeUpResponseData wakeUpResponseData;

    public WakeUpResponseData getWakeUpResponseData() {
        return wakeUpResponseData;
    }

    public void setWakeUpResponseData(WakeUpResponseData wakeUpResponseData) {
        this.wakeUpResponseData = wakeUpResponseData;
    }

    /**
     * Returns a fixed type tag, so code holding a plain RemoteResponse can recognise a wake-up
     * reply and cast to reach its response data.
     */
    @Override
    public RemoteResponseType getRemoteResponseType(){
        return RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
    }


    /**
     * Prints the nested data through its own toString.
     */
    @Override
    public String toString() {
        return "WakeUpRemoteResponse{" +
                "WakeUpResponseData=" + wakeUpResponseData +
                '}';
    }
}
