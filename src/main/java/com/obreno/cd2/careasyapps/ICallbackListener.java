package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.devices.CeaDevice;

import java.util.Map;

/** Answer of a device request: the result map, or the error. */
public interface ICallbackListener {
    void result(CeaDevice device, Map<String, Object> result);

    void error(CeaDevice device, CeaError error);
}
