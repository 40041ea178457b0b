package com.peldeto.mmx.tcu.response.device;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.tcu.response.TCUBaseResponse;

/**
 * Body of the TCU list of a vehicle: the devices come embedded under the JSON key _embedded.
 */
public class EmbededResponse extends TCUBaseResponse {

    @SerializedName("_embedded")
    private Devices devices;

    public Devices getDevices() {
        return devices;
    }
}
