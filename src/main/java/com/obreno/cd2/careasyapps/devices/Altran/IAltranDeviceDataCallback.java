package com.obreno.cd2.careasyapps.devices.Altran;

/**
 * Receives the Altran frames a head unit sends.
 */
public interface IAltranDeviceDataCallback {
    void onData(AltranDevice altranDevice, byte[] data);

    void onError(AltranDevice altranDevice, AltranDeviceError deviceError);
}
