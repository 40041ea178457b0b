package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps.CeaError;

/**
 * Events of a signal handler: subscription made, new value, error.
 */
public interface HandlerCallback {
    void onSuccess();
    void onResultValueUpdated(String value);
    void onError(CeaError error);
}
