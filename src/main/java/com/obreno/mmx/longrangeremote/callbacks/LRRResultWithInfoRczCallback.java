package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of a command polled through the vehicle data (wake-up and the others): onSuccess when the request is sent (its correlation id), onResult with the outcome read back
 * from the vehicle, or onFailure.
 */
public interface LRRResultWithInfoRczCallback {
    void onSuccess(String correlationId);

    void onFailure(LRRError error);

    void onResult(boolean otpNeeded, LRRVehicleInformation vehicleInformation);

    void onNeedOTP(LRRNeedOTPCallback callback);
}
