package com.obreno.cd2.careasyapps;

/** How a subscription notifies: on every change (DEFAULT), every period, or past a tolerance. */
public enum CeaSubscriptionType {
    DEFAULT,
    PERIOD,
    TOLERANCE
}
