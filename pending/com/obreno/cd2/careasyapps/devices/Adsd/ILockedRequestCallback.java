package com.obreno.cd2.careasyapps.devices.Adsd;

import com.obreno.cd2.careasyapps.CeaError;

import java.util.Map;

/**
 * Callback delivered when a locked request finishes
 */
public interface ILockedRequestCallback {
    /**
     * Receives the finished request's result map and its error, if any.
     */
    void requestFinished(Map param, CeaError error);
}
