package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaDeviceFactoryError;

/**
 * Application callback for factory events. onDeviceFound receives the device only after the
 * factory pool has been updated with it.
 */
public interface ICeaDeviceNewFactoryCallback<T extends CeaDevice> {
    /**
     * Callback executed whenever a new device is found by the device factory, the new device is notified as parameter
     * @param device newly generated cea device
     */
    void onDeviceFound(T  device);

    /**
     * Communication error, device factory communication may not be valid anymore, refer to event code for detail.
     * @param error contains error code and reason
     */
    void onError(CeaDeviceFactoryError error);
}
