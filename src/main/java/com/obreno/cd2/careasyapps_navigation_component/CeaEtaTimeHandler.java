package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Remaining time of the guidance, in seconds (CEA.Navigation.GPSETA).
 */
public class CeaEtaTimeHandler extends CeaSignalHandler {

    public CeaEtaTimeHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        super(device, "CEA.Navigation.GPSETA", callback);
    }
}
