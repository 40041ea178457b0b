package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.enums.RczNotification;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * Events of the connector: process states of the requests, vehicle notifications, errors, loss of
 * the connection and OTP requests.
 */
public interface RCZProcessCallback {
    void didReceiveRequestProcessState(String correlationId, int stateCode, String description);

    void didReceiveRCZNotification(RczNotification notification);

    void didReceiveError(RCZError error);

    void didReceiveConnectionLost();

    void onNeedOTP(RCZNeedOTPCallback callback);
}
