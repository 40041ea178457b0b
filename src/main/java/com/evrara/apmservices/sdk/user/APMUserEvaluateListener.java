package com.evrara.apmservices.sdk.user;

import com.evrara.apmservices.sdk.error.APMErrorListener;

/**
 * {@code APMUserEvaluateListener} called back by the user evaluate request
 *
 */
public interface APMUserEvaluateListener extends APMErrorListener {

    /**
     * Method called when the action succeeded
     *
     * @param response text sent from the services side
     */
    void userEvaluateSuccess(String response);
}
