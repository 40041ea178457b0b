package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a preconditioning response: why the request was refused, when it was.
 */
public class PreconditioningResponseData {

    @SerializedName("error")
    private PreconditioningResponseError error;

    public PreconditioningResponseError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "PreconditioningResponseData{error=" + error + '}';
    }
}
