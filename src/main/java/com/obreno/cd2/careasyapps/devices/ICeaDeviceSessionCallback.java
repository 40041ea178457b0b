package com.obreno.cd2.careasyapps.devices;

/**
 * Answer of a session-state query on a device.
 */
public interface ICeaDeviceSessionCallback {
    void result(CeaDeviceAppearedSessionStatus sessionStatus);
}
