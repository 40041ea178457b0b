package com.obreno.pims.core.callbacks;

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError;

/**
 * Result of a send-to-navigation call of {@link com.obreno.pims.core.managers.PIMSCoreManager}.
 */
public interface MMXCEANavigationCallback<T> {
    void onSuccess(T result);
    void onFailure(MMXCEANavigationError error);
}
