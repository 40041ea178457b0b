package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Package-private. {@link DeviceFactory} hands its own implementation to each device, wrapping
 * the application's {@link IDeviceFactoryCallback}.
 */
interface IExtendedDeviceFactoryCallback extends IDeviceFactoryCallback {
    /**
     * The device has to be discarded and must not be used any more.
     */
    void onDiscardThisDevice(CeaDevice device, CeaError error);
}
