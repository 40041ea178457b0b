package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

/**
 * {@code APMUserGetSettingsListener} called back by the user get settings request.
 *
 */
public interface APMUserGetSettingsListener extends APMErrorListener {
    
    /**
     * called when success
     * @param isPushEnabled notification enable or disable
     * @param isBeaconEnabled Beacon detection enable or disable
     * @param isGeolocEnabled Geoloc enable or disable
     */
    void userGetSettingsSuccess(boolean isPushEnabled, boolean isBeaconEnabled, boolean isGeolocEnabled);
    
}
