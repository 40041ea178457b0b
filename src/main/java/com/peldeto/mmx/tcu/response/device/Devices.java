/*
 * Gson-mapped holder for a JSON object whose tcus array becomes the list of DevicesResponse
 * entries; the list stays null when that key is absent.
 */
package com.peldeto.mmx.tcu.response.device;

import com.google.gson.annotations.SerializedName;
import com.peldeto.mmx.tcu.response.TCUBaseResponse;

import java.util.List;

public class Devices extends TCUBaseResponse{

    @SerializedName("tcus")
    List<DevicesResponse> devices;

    public List<DevicesResponse> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesResponse> devices) {
        this.devices = devices;
    }
}
