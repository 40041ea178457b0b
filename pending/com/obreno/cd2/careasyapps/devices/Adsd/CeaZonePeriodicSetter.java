/*
 * Keeps re-sending the inner-zone signal to the device at a fixed interval for as long as the
 * device's vehicle state reports the inner zone. A runnable posted on the main looper does one
 * write per run, or reports CEA_SESSION_NEEDED through the device callback when no session is
 * open, then reposts itself; once the zone is no longer inner it stops reposting. startIfNeeded
 * and stop begin and end the cycle, and handlerStarted keeps a single chain of posts alive.
 */
package com.obreno.cd2.careasyapps.devices.Adsd;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceCallback;

import java.util.HashMap;
import java.util.Map;

public class CeaZonePeriodicSetter {

    private static final String TAG = "CeaZonePeriodicSetter";

    private Handler mHandler; // Handler to attend internal loops

    private int intervalInMillis = 0;  // Interval for periodic zone setting
    private CeaAdsdDevice currentDevice; // Current device for periodic zone setting

    /**
     * Set when the runnable is posted, cleared by stop and by a run that finds the zone no longer
     * inner.
     */
    private volatile boolean handlerStarted = false;

    private final Runnable setZoneRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run: ZoneHandler is running");
            // Check if we are in the inner zone
            if (weAreInInnerZone()) {
                //Check if session set
                if(currentDevice.isSessionOpened()) {
                    Log.d(TAG, "run: ZoneHandler about to set the zone");
                    currentDevice.set("CEA.Engine.DeIV", "BLE_inner_zone", new ICallbackListener() {
                        @Override
                        public void error(CeaDevice device, CeaError error) {
                            Log.d(TAG, "result: Inner Zone sets KO: " + error.getCode() + " " + error.getMessage());
                        }

                        @Override
                        public void result(CeaDevice device, Map param) {
                            Log.d(TAG, "result: Inner Zone sets OK");
                        }
                    });
                } else {
                    Log.d(TAG, "run: ZoneHandler session not set");
                    //Call error callback
                    ICeaDeviceCallback callback = currentDevice.getDeviceCallback();
                    if(callback!=null) {
                        callback.error(currentDevice,CeaDeviceError.CEA_SESSION_NEEDED);
                    }
                }
                // Rescheduled whether or not the write was sent, so a missing session is reported
                // again every interval while the zone stays inner.
                programNextExecution();
            } else {
                // This ends the chain; only a later startIfNeeded call restarts it.
                handlerStarted = false;
            }
            Log.d(TAG, "run: Handler ends running");
        }

        private void programNextExecution() {
            Log.d(TAG, "run: handlers sets next execution");
            // this is the runnable itself, so each run queues the next one interval later.
            mHandler.postDelayed(this, intervalInMillis);
        }

    };


    /**
     * Constructor
     * @param intervalInMillis interval in milliseconds
     * @param device current device to set interval
     */
    CeaZonePeriodicSetter(int intervalInMillis,CeaAdsdDevice device) {
        this.intervalInMillis = intervalInMillis;
        this.currentDevice = device;
        // The handler uses the main looper of the session's context, so every run executes on the
        // main thread.
        mHandler = getHandlerFromDevice(device);
        // Starts only if the zone is already inner, and the first write comes one interval after
        // construction, not immediately.
        startIfNeeded();
    }

    /**
     * A missing state map, SDCM_VEHICLE_STATE entry or zone all count as outside the inner zone.
     */
    private boolean weAreInInnerZone() {
        Map vehicleState = currentDevice.getVehicleState();
        if(vehicleState==null) {
            return false;
        }
        Map sdcmVehicleState = (HashMap) vehicleState.get("SDCM_VEHICLE_STATE");
        if(sdcmVehicleState==null) {
            return false;
        }
        String currentZone = (String) sdcmVehicleState.get("VEHICLE_ZONE");
        return ( currentZone!=null && currentZone.equals("inner") );
    }

    private Handler getHandlerFromDevice(CeaDevice device) {
        Context appContext = device.getCeaConnection().getCeaSessionParameters().getContext();
        return new Handler(appContext.getMainLooper());
    }

    /**
     * Start periodic zone sets if needed and not already started
     */
    public void startIfNeeded() {
        Log.d(TAG, "startIfNeeded: ");
        //Start running handler if needed
        if(weAreInInnerZone()) {
            // Without this check a second call would post a second, parallel chain.
            if(!handlerStarted) {
                Log.d(TAG, "startIfNeeded: Posting Handler");
                handlerStarted = true;
                mHandler.postDelayed(setZoneRunnable, intervalInMillis);
            } else {
                Log.d(TAG, "startIfNeeded: already Started");
            }
        } else {
            Log.d(TAG, "startIfNeeded: Not in the inner zone");
            // Outside the inner zone any pending run is removed too.
            stop();
        }
    }

    /**
     * Stop periodic zone set
     */
    public void stop() {
        // Removes pending posts of the runnable from the handler's queue.
        mHandler.removeCallbacks(setZoneRunnable);
        handlerStarted = false;
    }


}
