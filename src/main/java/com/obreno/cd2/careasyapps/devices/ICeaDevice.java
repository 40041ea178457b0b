package com.obreno.cd2.careasyapps.devices;

/**
 * Public face of a CEA device.
 */
public interface ICeaDevice {

    /**
     * @return CEA protocol version agreed with the device
     */
    String getCurrentSupportedVersion();
}
