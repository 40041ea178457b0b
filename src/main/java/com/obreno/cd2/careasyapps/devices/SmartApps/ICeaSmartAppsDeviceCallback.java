/*
 * Binds the generic device callback to CeaSmartAppsDevice without adding methods.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import com.obreno.cd2.careasyapps.devices.ICeaDeviceCallback;

public interface ICeaSmartAppsDeviceCallback extends ICeaDeviceCallback<CeaSmartAppsDevice> {
    //empty by design
}
