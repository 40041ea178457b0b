package com.obreno.pims.core.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Outcome of a long range remote setting: done, or failed (NotConfigured when no instance).
 */
public interface LRRConfigurationCallback {
    void onSuccess();
    void onFailure(LRRError error);
}
