package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Package-private. The factory hands its own implementation to each device, wrapping the
 * application's callback.
 */
interface ICeaExtendedDeviceFactoryCallback<T extends CeaDevice> extends ICeaDeviceNewFactoryCallback {
    /**
     * This callback will be executed whenever a device has to be discarded. In that case, the
     * app must discard that device and stop using it.
     * @param device Device that produced the error
     * @param error Error including code, description...
     */
    void onDiscardThisDevice(CeaDevice device, CeaError error);
}
