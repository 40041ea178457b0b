package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Callback interface to manage a device factory asynchronous events.
 * @param <T> type de dispositivo que se devolverá como parámetro en el callback
 */
@Deprecated
public interface ICeaDeviceFactoryCallback<T extends CeaDevice> {
    /**
     * Callback executed whenever a new device is found by the device factory
     * @param device newly generated ceadevice
     */
    void onDeviceFound(T device);

    /**
     * Communication error (for example, during discovery), device factory communication may not be valid anymore, refer to event code for detail.
     * @param error contains error code and reason
     */
    void onError(CeaError error);
}
