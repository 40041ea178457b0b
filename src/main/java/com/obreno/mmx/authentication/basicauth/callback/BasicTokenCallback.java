/*
 * Receives getApicToken's result: the access token on success, or an error code with its message.
 */
package com.obreno.mmx.authentication.basicauth.callback;

import android.support.annotation.NonNull;

public interface BasicTokenCallback
{
    void onBasicTokenSuccess(String baseToken);

    void onBasicTokenError(int code, @NonNull String error);
}
