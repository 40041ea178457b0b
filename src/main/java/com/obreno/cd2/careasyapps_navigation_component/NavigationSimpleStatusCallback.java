package com.obreno.cd2.careasyapps_navigation_component;

/**
 * What became of a destination.
 */
public interface NavigationSimpleStatusCallback {
    void result(CeaNavigationStatus status);
    void error(CeaNavigationError error);
}
