package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Application callback of {@link DeviceFactory}: reports each identified device and factory errors.
 */
public interface IDeviceFactoryCallback {

    void onSmartAppsDeviceFound(CeaSmartAppsDevice device, CeaDeviceAppearedSessionStatus sessionStatus);

    void onAltranDeviceFound(AltranDevice device, CeaDeviceAppearedSessionStatus sessionStatus);

    void onError(CeaDeviceFactoryError error);
}
