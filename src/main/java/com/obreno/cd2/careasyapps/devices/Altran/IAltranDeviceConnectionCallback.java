package com.obreno.cd2.careasyapps.devices.Altran;

/**
 * Told when the Altran head unit's link comes back, goes away or fails.
 */
public interface IAltranDeviceConnectionCallback {
    void onAltranDeviceAppeared(AltranDevice device);

    void onAltranDeviceDisappeared(AltranDevice device);

    void onError(AltranDevice device, AltranDeviceError error);
}
