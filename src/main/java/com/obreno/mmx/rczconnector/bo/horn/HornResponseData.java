package com.obreno.mmx.rczconnector.bo.horn;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a horn response: why the request was refused, when it was.
 */
public class HornResponseData {

    @SerializedName("error")
    private HornResponseError error;

    public HornResponseError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "HornResponseData{error=" + error + '}';
    }
}
