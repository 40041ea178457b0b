package com.obreno.mmx.longrangeremote.callbacks;

/**
 * The vehicle-data side of LongRangeRemote: the vehicle information read through the vehicle data
 * connector, cached or refreshed (with a wake-up of the vehicle when forced).
 */
public interface LRRIBigData {
    void getLEVInformation(LRRGetVehicleInformationCallback callback);

    void refreshLEVInformation(boolean forceWakeupRefresh, LRRGetVehicleInformationCallback callback);
}
