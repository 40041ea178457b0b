package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

/** Listener of a subscription: its acceptance, each notification, or the error. */
public interface ISubscribeCallbackListener {
    void success(CeaDevice device);

    void result(CeaDevice device, Map<String, Object> result);

    void error(CeaDevice device, CeaError error);
}
