/*
 * Each handler is bound to one device and one signal name, and nothing happens until init()
 * subscribes. Subscription success and errors go straight to the HandlerCallback. Each result is
 * reduced to the value under the handler's own signal key, turned into text and passed to onValue.
 * By default onValue forwards the text unchanged; subclasses override it to turn it into their own
 * result.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

import java.util.Map;

/**
 * Subscribes to one navigation signal of the device and passes its values on as text (an absent
 * value as "").
 */
abstract class CeaSignalHandler {

    private final CeaSmartAppsDevice device;
    private final String signal;
    /**
     * Protected so subclasses that override onValue can report values of their own.
     */
    protected final HandlerCallback callback;

    CeaSignalHandler(CeaSmartAppsDevice device, String signal, HandlerCallback callback) {
        this.device = device;
        this.signal = signal;
        this.callback = callback;
    }

    /**
     * Each call makes another subscription; no earlier one is removed here.
     */
    public void init() {
        device.subscribe(signal, new ISubscribeCallbackListener() {
            @Override
            public void success(CeaDevice device) {
                callback.onSuccess();
            }

            @Override
            public void result(CeaDevice device, Map<String, Object> result) {
                // For a result {"CEA.Navigation.GPSETA": 120}, the ETA handler receives "120". A
                // null map or a missing key gives "".
                Object value = result != null ? result.get(signal) : null;
                onValue(value != null ? value.toString() : "");
            }

            @Override
            public void error(CeaDevice device, CeaError error) {
                callback.onError(error);
            }
        });
    }

    protected void onValue(String value) {
        callback.onResultValueUpdated(value);
    }
}
