package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

/** Listener of device events: each event's data, or the error. */
public interface IEventCallbackListener {
    void result(CeaDevice device, Map<String, Object> result);

    void error(CeaDevice device, CeaError error);
}
