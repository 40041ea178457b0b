/*
 * Receives the outcome of a remote command as a boolean result, a success message, a failure with
 * an RCZError, or a request for a one-time password.
 */
package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

public interface RCZCommandCallback {

    void onResult(boolean b);

    void onSuccess(String message);

    void onFailure(String failure, RCZError rczError);

    void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback);

}
