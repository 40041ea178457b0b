package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

/**
 * {@code APMUserSaveSettingsListener} called back by the user save settings request.
 *
 */
public interface APMUserSaveSettingsListener extends APMErrorListener {
    
    /**
     * called when success
     */
    void userSaveSettingsSuccess();
    
}
