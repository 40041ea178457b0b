package com.obreno.mmx.rczconnector.callbacksFacade;

import com.obreno.mmx.rczconnector.utils.RCZError;

/**
 * Result of disconnecting from the MQTT broker.
 */
public interface RCZdisconnectCallback {
    void onSuccess();

    void onError(RCZError error);
}
