package com.obreno.cd2.careasyapps.devices.SmartApps;

import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;

/**
 * Build parameters for SmartApps devices; it adds no option of its own.
 */
public class CeaSmartAppsDeviceBuildParameters extends CeaDeviceBuildParameters {
}
