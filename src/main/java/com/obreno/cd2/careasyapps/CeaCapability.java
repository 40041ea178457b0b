package com.obreno.cd2.careasyapps;

/** What a device factory looks for: head units with SmartApps, or ADSD boxes. */
public enum CeaCapability {
    SMART_APPS,
    ADSD
}
