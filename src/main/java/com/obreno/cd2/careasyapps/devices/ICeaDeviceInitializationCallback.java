/*
 * Reports how a device's initialization ends: it finished, or it failed with the status given.
 */
package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.status.CEAStatus;

/**
 * Result of {@link CeaDevice#initialize(ICeaDeviceInitializationCallback)}.
 */
public interface ICeaDeviceInitializationCallback {

    void onDeviceInitializationFinished();

    void onDeviceInitializationError(CEAStatus status);
}
