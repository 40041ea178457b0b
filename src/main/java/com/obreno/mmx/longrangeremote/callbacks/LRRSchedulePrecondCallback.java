package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of a preconditioning command: onSuccess when the request is sent (its correlation id), onResult with the outcome read back
 * from the vehicle, or onFailure.
 */
public interface LRRSchedulePrecondCallback extends LRRResultWithInfoRczCallback {
    void onSuccess(String correlationId);

    void onFailure(LRRError error);

    void onResult(boolean started, LRRVehicleInformation vehicleInformation);

    void onNeedOTP(LRRNeedOTPCallback callback);
}
