package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of connecting LongRangeRemote to a vehicle (configureVin, notification subscriptions).
 */
public interface LRRConnectCallback {
    void onSuccess();

    void onError(LRRError error);

    void onNeedOTP(LRRNeedOTPCallback callback);
}
