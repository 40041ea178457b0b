package com.obreno.cd2.careasyapps.devices.SmartApps;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus;
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.IDeviceCallback;

/**
 * Defines the callback interface to get all the responses and messages sent by a CeaSmartAppsDevice
 * @param <T>
 */
public interface ISmartAppsDeviceCallback<T extends CeaDevice> extends IDeviceCallback<CeaSmartAppsDevice> {

    /**
     * Reports device disappearance
     * @param smartAppsDevice
     * @param cause
     */
    void onSmartAppsDeviceDisappeared(CeaSmartAppsDevice smartAppsDevice, CeaDeviceDisappearedCause cause);

    /**
     * Reports device appearance
     * @param smartAppsDevice
     * @param status
     */
    void onSmartAppsDeviceAppeared(CeaSmartAppsDevice smartAppsDevice, CeaDeviceAppearedSessionStatus status);

    /**
     * Reports a CEA error to the app/consumer
     * @param smartAppsDevice
     * @param error
     */
    void error(T smartAppsDevice, CeaDeviceError error);

    /**
     * Called only after initialization has read the UIN, because the session state callback is
     * attached then. The default only logs; override it to react when the HU closes the session.
     */
    default void onCeaSessionClosedByHU(CeaSmartAppsDevice smartAppsDevice) {
        CeaLogger.v("onCeaSessionClosedByHU");
    }
}
