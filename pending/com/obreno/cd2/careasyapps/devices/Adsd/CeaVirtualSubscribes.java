/*
 * Serves the virtual vehicle-state signal from a cached map of device info rather than by
 * subscribing on the device; a subscriber registers one listener per signal name and is
 * acknowledged at once with an empty map. Each didFlagChange call after the first merges new data
 * into the cache, notifies when an info-state flag reads "1" while its timer is idle, and on a
 * zone change writes the matching zone signal to the device. A 2000 ms write guard, set before
 * each zone write, blocks further zone writes until it expires or a write fails.
 */
package com.obreno.cd2.careasyapps.devices.Adsd;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaDevice;
import com.obreno.cd2.careasyapps.devices.CeaDeviceError;
import com.obreno.cd2.careasyapps.devices.ICeaDeviceCallback;
import com.obreno.cd2.careasyapps.signals.CeaStatusSignalTimer;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class CeaVirtualSubscribes {

    public static final String START_NOTIFICATION_REQUEST = "VEHICLE_START_NOTIFICATION_REQUEST";
    public static final String STATE_SIGNAL_ACTIVE = "1";

    private CeaAdsdDevice device;
    private List<String> virtualSignals;
    /**
     * Non-null exactly while a zone write guard is running; the timer's own task resets it to null
     * when it fires.
     */
    private Timer zoneWriteGuardTimer;
    private long defaulWriteGuardTimeInMillis = 2000;

    private static final String TAG = "CoreVirtualSubscribe";

    private Map deviceInfo;

    private static final String SETTING_ZONE_MESSAGE = "Setting value due to zone change:  %s";

    private CeaStatusSignalTimer stateInfoOneTimer = new CeaStatusSignalTimer(1);
    private CeaStatusSignalTimer stateInfoTwoTimer = new CeaStatusSignalTimer(2);



    //signal name / callback
    private Map<String, ICallbackListener> currentSubscriptions = new ConcurrentHashMap<>();

    public CeaVirtualSubscribes(CeaAdsdDevice device) {
        buildVirtualSignalsList();
        this.device = device;
    }

    public void clearDevice() {
        this.device = null;
    }

    private void buildVirtualSignalsList() {
        virtualSignals = new ArrayList<>();
        virtualSignals.add("CEA.Bodywork.VehicleState");
    }

    public boolean isVirtualSubscribe(String signalName) {
        return virtualSignals.contains(signalName);
    }

    /**
     * A second subscribe with the same key replaces the earlier listener.
     */
    public void subscribe(String key, ICallbackListener listener) {
        currentSubscriptions.put(key, listener);
        listener.result(device, new HashMap<>());
    }

    /**
     * The listener passed in, not the stored one, receives the result; when nothing is stored for
     * the key it gets an EXP_FAILED error instead.
     */
    public void unsubscribe(String key, ICallbackListener listener) {
        ICallbackListener currentListener = currentSubscriptions.get(key);
        if (currentListener != null) {
            currentSubscriptions.remove(key);
            listener.result(device, new HashMap<>());
        } else {
            listener.error(device, new CeaError(CEACommunicationsStatus.EXP_FAILED));
        }
    }

    /**
     * The first call only seeds the cache, so it triggers no notification and no zone write.
     */
    public void didFlagChange(Map deviceInfo) {
        Log.d(TAG, "didFlagChange: ");
        if (this.deviceInfo == null) {
            initDeviceInfo(deviceInfo);
        } else {
            checkStatesChange(deviceInfo);
        }
        Log.d(TAG, "End didFlagChange: ");
    }

    private void checkStatesChange(Map newDeviceInfo) {
        Map newState = (HashMap) newDeviceInfo.get("SDCM_VEHICLE_STATE");
        Map currentState = (HashMap) deviceInfo.get("SDCM_VEHICLE_STATE");

        // Zone stored before applying the new device info
        Object previousZone = currentState.get("VEHICLE_ZONE");
        // updateDeviceInfo merges into the same nested map that currentState points to,
        // overwriting VEHICLE_ZONE, which is why the old zone is read first.
        updateDeviceInfo(newDeviceInfo);
        Log.d(TAG, "checkStatesChange: ZONE: " + newState.get("VEHICLE_ZONE"));

        Object newInfoOne = newState.get("VEHICLE_INFO_STATE_1_CHANGE");
        // The flag counts only as the String "1"; its timer is started before notifying, so
        // repeated "1" values while that timer is active trigger nothing.
        if (newInfoOne instanceof String &&
                newInfoOne.equals(STATE_SIGNAL_ACTIVE) && !stateInfoOneTimer.isTimingActive()) {
            stateInfoOneTimer.start();
            triggerInfoStateOne(newDeviceInfo);
        }
        Object newInfoTwo = newState.get("VEHICLE_INFO_STATE_2_CHANGE");
        if (newInfoTwo instanceof String &&
                newInfoTwo.equals(STATE_SIGNAL_ACTIVE) && !stateInfoTwoTimer.isTimingActive()) {
            // Flag two asks the device for a fresh value before notifying, while flag one notifies
            // with the cache as it stands.
            stateInfoTwoTimer.start();
            triggerInfoStateTwo();
        }

        checkZoneForChanges(previousZone);

    }

    private void checkZoneForChanges(Object previousZone) {
        // Zone
        if (previousZone instanceof String) {
            String emitedZone = previousZone.toString();
            Object currentZone = ((HashMap) deviceInfo.get("SDCM_VEHICLE_STATE")).get("VEHICLE_ZONE");
            if (!(currentZone instanceof String) ||
                    !currentZone.toString().equals(emitedZone) ) {
                if (!isZoneWriteGuardSet()) {
                    Log.d(TAG, "Zone changed detected from " + emitedZone);
                    // Keep the previous zone until the new one has been written
                    updateVehicleStateValue("VEHICLE_ZONE", previousZone);
                    // A null new zone reverts the cache but writes nothing. Example: cached
                    // "short", update "inner", no guard: the cache goes back to "short",
                    // BLE_inner_zone is written, and only on success does the cache read "inner".
                    if (currentZone != null) {
                        setSignalValueForZone(currentZone.toString());
                    }
                } else {
                    Log.d(TAG, "checkStatesChange : Zone write guard is set ");
                }
            }
        }
    }

    private void setSignalValueForZone(final String zone) {
        try {
            // Success stores the written zone and notifies, leaving the guard to expire; failure
            // cancels the guard so the next zone change can write at once.
            ICallbackListener callback =  new ICallbackListener() {
                @Override
                public void error(CeaDevice device, CeaError error) {
                    Log.e(TAG, "Error setting signal value after zone change event to " +  zone);
                    cancelZoneWriteGuard();
                }

                @Override
                public void result(CeaDevice device, Map param) {
                    updateVehicleStateValue("VEHICLE_ZONE", zone);
                    notifySubscription();
                }
            };

           // The guard is set before the zone is matched, so it also runs for a session-less inner
           // zone, an unmatched zone name or a thrown exception; only its timer clears it then.
           setZoneWriteGuardInMillis(getWriteGuardTimeInMillis());
            // Only the inner zone needs an open session; short and extend are written without
            // checking, and any other zone name sends nothing.
            if (zone.equals("inner")) {
                // Check session opened
                if (device.getCeaConnection().isSessionOpened()) {
                    device.set("CEA.Engine.DeIV", "BLE_inner_zone", callback);
                    Log.d(TAG, String.format(SETTING_ZONE_MESSAGE, "BLE_inner_zone"));
                } else {
                    Log.d(TAG, "setSignalValueForZone: Session not set");
                    ICeaDeviceCallback deviceCallback = device.getDeviceCallback();
                    if (deviceCallback != null) {
                        deviceCallback.error(device, CeaDeviceError.CEA_SESSION_NEEDED);
                    }
                }
            } else if (zone.equals("short")) {
                device.set("CEA.Engine.DiDe", "BLE_short_zone", callback);
                Log.d(TAG, String.format(SETTING_ZONE_MESSAGE, "BLE_short_zone"));
            } else if (zone.equals("extend")) {
                device.set("CEA.Engine.DiDe", "BLE_extend_zone",  callback);
                Log.d(TAG, String.format(SETTING_ZONE_MESSAGE, "BLE_extend_zone"));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error setting signal value after zone changed to " + zone);
        }
    }

    private void triggerInfoStateOne(Map newDeviceInfo) {
        Log.d(TAG, "---> Triggering change on VEHICLE_INFO_STATE_1_CHANGE");
        notifySubscription();
    }

    private void triggerInfoStateTwo() {
        Log.d(TAG, "---> Triggering change on VEHICLE_INFO_STATE_2_CHANGE");

        // The reply is stored under VEHICLE_START_NOTIFICATION_REQUEST before notifying; a read
        // error goes to the vehicle-state subscriber, if any.
        device.get("CEA.Engine.NoStRq", new ICallbackListener() {
            @Override
            public void error(CeaDevice device, CeaError error) {
                ICallbackListener callback = currentSubscriptions.get("CEA.Bodywork.VehicleState");
                if (callback != null) callback.error(device, error);
            }

            @Override
            public void result(CeaDevice device, Map param) {
                Object startNotificationValue = param.get("CEA.Engine.NoStRq");
                updateVehicleStateValue("VEHICLE_START_NOTIFICATION_REQUEST", startNotificationValue);
                notifySubscription();
            }
        });

    }

    private boolean differentValues(Object value1, Object value2) {
        if(value1==null && value2 == null) {
            return false;
        }
        if(value1==null || value2 == null) {
            return true;
        }
        return !value1.equals(value2);
    }

    /**
     * prepareResponse runs even with no subscriber, so the cache is trimmed on every call.
     */
    private void notifySubscription() {
        Log.d(TAG, "notifySubscription: ");
        ICallbackListener callback = currentSubscriptions.get("CEA.Bodywork.VehicleState");
        Map result = new HashMap();
        result.put("CEA.Bodywork.VehicleState", prepareResponse());
        if(callback!=null) {
            Log.d(TAG, "Sending result to vehicle state subscription.");
            callback.result(device, result);
        }
    }

    /**
     * Returns the cache itself, not a copy: the UIN, advertising counter and both change flags are
     * deleted from it, and the subscriber receives this live map.
     */
    private Map<String, Object> prepareResponse() {
        Map vehicleState = (HashMap) deviceInfo.get("SDCM_VEHICLE_STATE");
        deviceInfo.remove("SDCM_UIN");
        vehicleState.remove("VEHICLE_ADVERTISING_COUNTER");
        vehicleState.remove("VEHICLE_INFO_STATE_1_CHANGE");
        vehicleState.remove("VEHICLE_INFO_STATE_2_CHANGE");
        deviceInfo.put("SDCM_VEHICLE_STATE", vehicleState);
        return deviceInfo;
    }

    /**
     * putAll copies top-level entries only, so the nested SDCM_VEHICLE_STATE map stays the
     * caller's object and later merges change it too; a second call merges rather than replaces.
     */
    private void initDeviceInfo(Map firstDeviceInfo) {
        if (deviceInfo == null) {
            deviceInfo = new HashMap();
        }
        deviceInfo.putAll(firstDeviceInfo);
    }

    public void setFirstDeviceInfo(Map firstDeviceInfo) {
        initDeviceInfo(firstDeviceInfo);
    }

    /**
     * Only SDCM_RSSI and the vehicle-state entries are taken from later updates; other top-level
     * keys are ignored, and a missing RSSI is stored as null.
     */
    private void updateDeviceInfo(Map newDeviceInfo) {
        if (deviceInfo == null) {
            initDeviceInfo(newDeviceInfo);
        } else {
            deviceInfo.put("SDCM_RSSI", newDeviceInfo.get("SDCM_RSSI"));
            Map deviceVehicleState = (HashMap) deviceInfo.get("SDCM_VEHICLE_STATE");
            Map newVehicleState = (HashMap) newDeviceInfo.get("SDCM_VEHICLE_STATE");
            deviceVehicleState.putAll(newVehicleState);
            deviceInfo.put("SDCM_VEHICLE_STATE", deviceVehicleState);
        }
    }

    private void updateVehicleStateValue(String signal, Object value) {
        Map vehicleState = (HashMap) deviceInfo.get("SDCM_VEHICLE_STATE");
        vehicleState.put(signal, value);
        deviceInfo.put("SDCM_VEHICLE_STATE", vehicleState);
    }

    public Map getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Check if zone write guard is set
     * @return true if the zone write guard is set
     */
    private boolean isZoneWriteGuardSet() {
        boolean zoneWriteGuardIsSet = ( zoneWriteGuardTimer != null );
        Log.d(TAG, "isZoneWriteGuardSet: " + zoneWriteGuardIsSet);
        return zoneWriteGuardIsSet;
    }

    /**
     * Set the zone write guard in millisecond
     * @param timeInMillis time of activation for guard
     */
    private void setZoneWriteGuardInMillis(long timeInMillis) {

        Log.d(TAG, String.format("setZoneWriteGuardInMillis: %d",timeInMillis));
        // Start the write guard
        if (zoneWriteGuardTimer == null) {
            // A fresh Timer per guard; its task cancels this captured timer, ending its thread,
            // and clears the field so isZoneWriteGuardSet turns false.
            final Timer guardTimer = new Timer();
            zoneWriteGuardTimer = guardTimer;
            zoneWriteGuardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "setZoneWriteGuardInMillis: zone write guard end");
                    guardTimer.cancel();
                    zoneWriteGuardTimer = null;
                }
            }, timeInMillis);
        } else {
            // A running guard is not extended; its original end time holds.
            Log.d(TAG, "setZoneWriteGuardInMillis: zone write already set");
        }
    }

    /**
     * Cancel zone write guard
     */
    public void cancelZoneWriteGuard() {
        Log.d(TAG, "cancelZoneWriteGuard: ");
        if (zoneWriteGuardTimer != null) {
            Log.d(TAG, "cancelZoneWriteGuard: timer cancelled");
            // A cancelled timer never runs its task, so the field has to be cleared here.
            zoneWriteGuardTimer.cancel();
            zoneWriteGuardTimer = null;
        }
    }

    public long getWriteGuardTimeInMillis() {
        return defaulWriteGuardTimeInMillis;
    }
}
