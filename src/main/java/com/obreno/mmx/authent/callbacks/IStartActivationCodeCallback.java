package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * This interface provide onSuccess and onFailure callbacks methods
 *
 */
public interface IStartActivationCodeCallback
{
    /**
     * This method has to be called when android application successfully call
     * Sesame web service to start the user activation by send activation code.
     * Result of the process is given on SMS.
     *
     * @param authStatus The authentication status to the service
     *
     */
    void onActivationStartSuccess(StrongAuthStatus authStatus);

    /**
     * This element has to be called when android application failed to call
     * Sesame web service to start the user activation by send activation code.
     * Result of the process is given on SMS.
     *
     * @param authStatus, a StrongAuthStatus value to qualify the return,
     * @param response, a string used to return additional detail message,
     * @param responseCode, a integer to give the HTTP return'
     *
     */
    void onActivationStartFailure(StrongAuthStatus authStatus, String response, int responseCode);

}
