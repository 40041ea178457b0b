package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Location read from a text or an intent.
 */
public interface GetCoordinatesCallback {
    void result(CeaNavigationLocation location);
    void error(CeaNavigationError error);
}
