package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Result of a destination request.
 */
public interface CeaNavigationSimpleCallback {
    void onSuccess();
    void onError(CeaNavigationError error);
}
