package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.error.APMErrorListener;

/**
 * {@code APMUserFBConnectListener} called back by the user FB connect request.
 */
public interface APMUserFBConnectListener extends APMErrorListener {

    /**
     * called when success
     * @param user A {@link APMUser} object containing user informations
     */
    void userFBConnectSuccess(APMUser user);
}
