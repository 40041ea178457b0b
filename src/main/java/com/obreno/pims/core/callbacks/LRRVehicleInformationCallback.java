package com.obreno.pims.core.callbacks;

import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Live energy vehicle information read or refreshed through the long range remote.
 */
public interface LRRVehicleInformationCallback {
    void onSuccess(LRRVehicleInformation vehicleInformation);
    void onCachedData(LRRVehicleInformation vehicleInformation);
    void onFailure(LRRError error);
    void onNeedOTP(LRRNeedOTPCallback listener);
}
