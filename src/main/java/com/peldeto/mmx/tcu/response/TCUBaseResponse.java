/*
 * Base for Gson-parsed bodies, exposing the JSON returnCode field to every subclass.
 */
package com.peldeto.mmx.tcu.response;

import com.google.gson.annotations.SerializedName;

/**
 * TCU api base response.
 */
public class TCUBaseResponse {
    public String getReturnCode() {
        return returnCode;
    }

    @SerializedName("returnCode")
    private String returnCode;
}
