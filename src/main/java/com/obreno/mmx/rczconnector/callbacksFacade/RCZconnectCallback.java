package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.callback.RCZNeedOTPCallback;
import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * Result of connecting to the MQTT broker of the remote services.
 */
public interface RCZconnectCallback {
    void onSuccess();

    void onError(RCZError error);

    void needOTP(RCZNeedOTPCallback callback);
}
