/*
 * Event posted when a device lookup fails, pairing the requested vin with the status kept by the
 * base event.
 */
package com.peldeto.mmx.tcu.manager.devices.event;

import com.peldeto.mmx.tcu.manager.event.TCUBaseErrorEvent;

public class TCUGetDevicesErrorEvent extends TCUBaseErrorEvent {
    private String vin;

    public TCUGetDevicesErrorEvent(String vin, int status) {
        super(status);
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
