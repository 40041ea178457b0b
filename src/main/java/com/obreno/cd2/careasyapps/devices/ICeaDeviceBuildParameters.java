package com.obreno.cd2.careasyapps.devices;

/**
 * Marker of the options a device factory passes to each device it builds.
 */
public interface ICeaDeviceBuildParameters {
}
