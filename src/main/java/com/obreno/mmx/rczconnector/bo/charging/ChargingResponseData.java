package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a charging response: why the request was refused, when it was.
 */
public class ChargingResponseData {

    @SerializedName("error")
    private ChargingResponseError error;

    public ChargingResponseError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ChargingResponseData{error=" + error + '}';
    }
}
