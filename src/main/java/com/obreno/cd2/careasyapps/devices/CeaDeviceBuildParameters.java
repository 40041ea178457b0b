package com.obreno.cd2.careasyapps.devices;

/**
 * Base of the per-capability build parameters (ADSD, SmartApps).
 */
public abstract class CeaDeviceBuildParameters implements ICeaDeviceBuildParameters {
}
