package com.obreno.cd2.careasyapps.devices.Adsd;

import com.obreno.cd2.careasyapps.devices.ICeaDeviceCallback;

/**
 * Callbacks for {@link CeaAdsdDevice CeaAdsdDevice}
 */
public interface ICeaAdsdDeviceCallback extends ICeaDeviceCallback<CeaAdsdDevice> {
}
