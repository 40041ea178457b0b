/*
 * Event posted when a device lookup returns status 200, holding the parsed device list and the vin
 * it was requested for.
 */
package com.peldeto.mmx.tcu.manager.devices.event;

import com.peldeto.mmx.tcu.response.device.DevicesResponse;

import java.util.List;

public class TCUGetDevicesuccessEvent {
    private List<DevicesResponse> device;
    private String vin;

    public TCUGetDevicesuccessEvent(List<DevicesResponse> device,String vin) {
        this.device = device;
        this.vin = vin;
    }

    /**
     * Returns the stored list itself.
     */
    public List<DevicesResponse> uinlistWithVin() {
        return device;
    }

    public String getVin() {
        return vin;
    }
}
