/*
 * NAC head unit device that keeps all the behaviour of its SmartApps parent and adds nothing of
 * its own.
 */
package com.obreno.cd2.careasyapps.devices.SmartApps;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

/**
 * SmartApps device on a NAC head unit; the navigation component offers guidance on it.
 */
public class CeaNacDevice extends CeaSmartAppsDevice {

    /**
     * The declared CeaDeviceBuilderParametersException can only come from the super call, since
     * that is the only statement; every argument is passed up unchanged.
     */
    public CeaNacDevice(CeaEnvironment environment, Context ctx, CeaConnection ceaConnection, CeaSignalsManager manager,
                  CeaDeviceBuildParameters builderParameters) throws CeaDeviceBuilderParametersException {
        super(environment, ctx, ceaConnection, manager, builderParameters);
    }
}
