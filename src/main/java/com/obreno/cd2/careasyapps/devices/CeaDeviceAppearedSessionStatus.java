package com.obreno.cd2.careasyapps.devices;

/** Whether a device that appears already has an open session (restored) or needs one. */
public enum CeaDeviceAppearedSessionStatus {
    WITH_SESSION,
    WITH_NO_SESSION
}
