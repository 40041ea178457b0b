package com.obreno.pims.core.callbacks;

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Events of a long range remote command: the command was accepted (its correlation id), its
 * result once the vehicle answered, a failure, or a request for the OTP code.
 */
public interface LRRCommandCallback<T> {
    void onSuccess(T result);
    void onResult(T result);
    void onFailure(LRRError error);
    void onNeedOTP(LRRNeedOTPCallback listener);
}
