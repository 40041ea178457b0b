package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Vehicle information: the cached copy first when there is one, then the fresh one, or the error.
 */
public interface LRRGetVehicleInformationCallback {
    void onSuccess(LRRVehicleInformation vehicleInformation);

    void onCachedData(LRRVehicleInformation vehicleInformation);

    void onFailure(LRRError error);

    void needOTP(LRRNeedOTPCallback callback);
}
