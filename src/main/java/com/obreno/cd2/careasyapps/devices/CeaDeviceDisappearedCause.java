package com.obreno.cd2.careasyapps.devices;

/** Why a device was lost: the transport went down, or the device itself is gone. */
public enum CeaDeviceDisappearedCause {
    TRANSPORT_LOST,
    DEVICE_LOST
}
