package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * Callback interface to notify whether the StrongAuth shall or not be displayed
 *
 */
public interface IConfigureStrongAuthCallback
{

    void onConfigureSuccess();

    void onConfigureFailure(StrongAuthStatus authStatus, int httpErrorCode);

}
