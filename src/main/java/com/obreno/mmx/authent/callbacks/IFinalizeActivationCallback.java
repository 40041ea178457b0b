package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * Interface to provide on success, on failure callback
 *
 */
public interface IFinalizeActivationCallback
{

    void onFinalizeActivationSuccess();

    void onFinalizeActivationFailure(StrongAuthStatus authStatus, String response, int responseCode);
}
