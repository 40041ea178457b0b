package com.obreno.pims.core.callbacks;

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of a long range remote configuration call, which may first ask for the OTP code.
 */
public abstract class LongRangeRemoteCallback<T> {
    public abstract void onSuccess(T result);
    public abstract void onFailure(LRRError error);
    public abstract void onNeedOTP(LRRNeedOTPCallback listener);
}
