/*
 * Models the resp_data body of a wake-up reply, which Gson fills from JSON.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.SerializedName;

public class WakeUpResponseData {
    /**
     * Gson reads this field from the JSON key error and leaves it null when that key is absent.
     */
    @SerializedName("error")
    private WakeUpResponseError error;

    public WakeUpResponseData(WakeUpResponseError error) {
        this.error = error;
    }

    public WakeUpResponseError getError() {
        return error;
    }

    public void setError(WakeUpResponseError error) {
        this.error = error;
    }
}
