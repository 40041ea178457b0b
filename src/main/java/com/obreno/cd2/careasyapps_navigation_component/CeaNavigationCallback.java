package com.obreno.cd2.careasyapps_navigation_component;

/**
 * Observer of the component's state; every update is posted on the main thread.
 */
public interface CeaNavigationCallback {
    void initCompleted();
    void navigationEnabled(boolean enabled);
    void etaValueUpdateInSeconds(int seconds);
    void notifyInnerGeofencing(boolean inside);
    void notifyNewStage(String payload);
    void onError(CeaNavigationError error);
}
