package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Location read from a text or an intent and what became of it.
 */
public interface NavigationStatusCallback {
    void result(CeaNavigationLocation location, CeaNavigationStatus status);
    void error(CeaNavigationError error);
}
