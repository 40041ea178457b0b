/*
 * Two outcomes of logout: success, or failure with an LRRError.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Result of LongRangeRemote.logout.
 */
public interface LRRLogoutCallback {
    void onSuccess();

    void onError(LRRError error);
}
