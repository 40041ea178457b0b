/*
 * Receives getYesToken's result: the YES token on success, or an error code with its message.
 */
package com.obreno.mmx.authentication.basicauth.callback;

import android.support.annotation.NonNull;

public interface GetYesTokenCallback {
    void onYesTokenSuccess(String yesToken);

    void onYesTokenError(int code, @NonNull String error);
}
