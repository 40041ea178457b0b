package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.bo.vehiculestate.RCZVehiculeInfo;

/**
 * Told when a charge or a preconditioning in progress is interrupted, with the vehicle state
 * received.
 */
public interface RCZNotificationCallback {
    void didReceiveChargeInterrupted(RCZVehiculeInfo vehiculeInfo);

    void didReceivePrecondInterrupted(RCZVehiculeInfo vehiculeInfo);
}
