package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Destination the head unit guides to (CEA.Navigation.GPSDestination); empty when no guidance runs.
 */
public class CeaCurrentDestinationHandler extends CeaSignalHandler {

    public CeaCurrentDestinationHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        super(device, "CEA.Navigation.GPSDestination", callback);
    }
}
