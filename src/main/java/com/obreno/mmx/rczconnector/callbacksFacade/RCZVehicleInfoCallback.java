package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * The vehicle state received from the remote services, or the error.
 */
public interface RCZVehicleInfoCallback {
    void onResult(RCZVehiculeInfo vehicle);

    void onFailure(RCZError error);
}
