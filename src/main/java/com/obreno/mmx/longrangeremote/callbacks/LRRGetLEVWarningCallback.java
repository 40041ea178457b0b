package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of a warning-lights command: onSuccess when the request is sent (its correlation id), onResult with the outcome read back
 * from the vehicle, or onFailure.
 */
public interface LRRGetLEVWarningCallback {
    void onSuccess(String correlationId);

    void onFailure(LRRError error);

    void onResult(boolean started);

    void onNeedOTP(LRRNeedOTPCallback callback);
}
