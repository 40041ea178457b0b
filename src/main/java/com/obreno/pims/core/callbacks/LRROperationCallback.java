package com.obreno.pims.core.callbacks;

import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback;
import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * Process callback given to the long range remote, which is also told when it cannot be
 * registered.
 */
public interface LRROperationCallback extends LRRProcessCallback {
    void onFailure(LRRError error);
}
