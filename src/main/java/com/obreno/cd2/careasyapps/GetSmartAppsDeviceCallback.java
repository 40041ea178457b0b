package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Told when the device registry replaces a generic device with its identified SmartApps device.
 */
public interface GetSmartAppsDeviceCallback {
    void onSmartAppsDeviceFound(CeaSmartAppsDevice device);
}
