package com.obreno.cd2.careasyapps.devices.Adsd;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuildParameters;
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilderParametersException;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

/**
 * CEA SDCM ({@link com.obreno.cd2.careasyapps.devices.CeaDevice CeaDevice} implementation for SDCM vehicles)
 */
public class CeaSdcmDevice extends CeaAdsdDevice {

    private static final String TAG = "CeaSdcmDevice"; //TAG for logs

    /**
     * Both the heartbeat and timeout defaults are 0, and the constructor applies them to the
     * session.
     */
    private static final int SDCM_DEFAULT_HEARTBEAT = 0; //Default heartbeat time for SDCM devices
    private static final int SDCM_DEFAULT_TIMEOUT = 0; //Default timeout for SDCM devices


    /**
     * Instantiate a device of type SDCM
     * @param ceaEnvironment Environment to be used
     * @param context Context for the device
     * @param ceaConnection Object to asociate {@link com.obreno.cd2.careasyapps.devices.CeaDevice CeaDevice} with its {@link com.obreno.cd2.careasyapps.CeaConnection CeaConnection}
     * @param ceaSignalsManager Signals manager to be used
     * @param parameters Special build parameters for this specific type of device
     */
    public CeaSdcmDevice(CeaEnvironment ceaEnvironment, Context context, CeaConnection ceaConnection, CeaSignalsManager ceaSignalsManager, CeaDeviceBuildParameters parameters) throws CeaDeviceBuilderParametersException {
        super(ceaEnvironment, context, ceaConnection, ceaSignalsManager, parameters);
        // This runs only after the parent constructor returns, so these SDCM values of 0 are the
        // last session parameters applied during construction.
        updateSessionParameters(SDCM_DEFAULT_HEARTBEAT, SDCM_DEFAULT_TIMEOUT);
        Log.d(TAG, "CeaSdcmDevice: created");
    }

}
