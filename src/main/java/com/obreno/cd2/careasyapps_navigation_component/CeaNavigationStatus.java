package com.obreno.cd2.careasyapps_navigation_component;

/**
 * State of a stage (PENDING, CURRENT, FINISHED) and outcome of a destination request (SENT, STORE,
 * NOT_AVAILABLE).
 */
public enum CeaNavigationStatus {
    PENDING,
    CURRENT,
    FINISHED,
    SENT,
    STORE,
    NOT_AVAILABLE
}
