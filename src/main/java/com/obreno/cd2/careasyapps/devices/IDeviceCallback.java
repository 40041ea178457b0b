package com.obreno.cd2.careasyapps.devices;

/**
 * Base of the per-device application callbacks (see ISmartAppsDeviceCallback).
 *
 * @param <T> the device type the callback reports about
 */
public interface IDeviceCallback<T extends CeaDevice> {
}
