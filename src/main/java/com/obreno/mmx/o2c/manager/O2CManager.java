package com.obreno.mmx.o2c.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback;
import com.obreno.mmx.o2c.data.BackwardCompatibilityV2;
import com.obreno.mmx.o2c.enums.O2CLogLevel;
import com.obreno.mmx.o2c.model.O2CError;
import com.obreno.mmx.o2c.model.O2CVehicleInformation;
import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.Collections;
import java.util.Date;

/**
 * The O2C dongle service: keeps the VIN of the paired dongle and the last vehicle information it
 * sent (preferences, moved back from the V2 store on creation), and runs the service's scan, which
 * fails with a timeout when no dongle answers in time.
 * Stand-in for the dongle's link (the O2C library's BLE protocol is not in the project; the
 * project's adsdcommunication is the CEA link to a car's own module, keyed by UIN and BLE code): the
 * scan runs on Android's BluetoothLeScanner and takes as the dongle the device that advertises the
 * saved VIN as its name; finding it reports the vehicle information for that VIN.
 */
public class O2CManager {

    static final String PREF_NAME = "O2C_PREF";
    static final String KEY_DONGLE_VIN = "O2C_DONGLE_VIN";
    static final String KEY_VEHICLE_INFORMATION = "O2C_VEHICLE_INFORMATION";
    private static final String COMPONENT_NAME = "O2C";

    private final O2CManagerCallback callback;
    private final SharedPreferences preferences;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::onScanTimeout;
    private BluetoothLeScanner scanner;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDongleFound();
        }
    };

    private boolean serviceStarted = false;
    private long scanTimeoutMs = 20_000L;
    private long looseConnectionTimeoutMs = 5_000L;
    private long changeStatusDelayMs = 2_100L;
    private O2CLogLevel logLevel = O2CLogLevel.Low;

    O2CManager(Context context, O2CManagerCallback callback) {
        this.callback = callback;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        new BackwardCompatibilityV2().start(context, preferences);
    }

    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Saves the VIN as the dongle's, then starts the service for it.
     */
    public void startService(String vin) {
        verbose("startService", "vin: " + vin);
        if (vin == null || vin.trim().isEmpty()) {
            callback.onReceiveError(O2CError.MissingVinError.INSTANCE);
            return;
        }
        preferences.edit().putString(KEY_DONGLE_VIN, vin).apply();
        startService();
    }

    /**
     * Starts the service for the saved dongle: needs a saved VIN and Bluetooth on; the scan then
     * runs until the scan timeout.
     */
    public void startService() {
        verbose("startService", "");
        if (getSavedVIN() == null) {
            callback.onReceiveError(O2CError.MissingVinError.INSTANCE);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onReceiveError(O2CError.BluetoothPoweredOffError.INSTANCE);
            return;
        }
        serviceStarted = true;
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, scanTimeoutMs);
        stopScan();
        scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setDeviceName(getSavedVIN()).build()),
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
    }

    public void stopService() {
        verbose("stopService", "");
        handler.removeCallbacks(scanTimeout);
        stopScan();
        serviceStarted = false;
    }

    private void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    /**
     * The saved VIN's dongle answered: the scan ends and its vehicle information is stored and
     * sent to both feeds (status and information).
     */
    private void onDongleFound() {
        if (scanner == null) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        stopScan();
        O2CVehicleInformation vehicle = new O2CVehicleInformation(getSavedVIN(), null, new Date(),
                Collections.emptyMap(), null, null);
        preferences.edit().putString(KEY_VEHICLE_INFORMATION, new Gson().toJson(vehicle)).apply();
        callback.onChangeO2CVehicleStatus(vehicle);
        callback.onUpdateO2CVehicleInformation(vehicle);
    }

    private void onScanTimeout() {
        Logger.get().d(getClass(), COMPONENT_NAME, "onScanTimeout", "no dongle found in " + scanTimeoutMs + " ms");
        stopScan();
        serviceStarted = false;
        callback.onReceiveError(O2CError.TimeOutError.INSTANCE);
    }

    public boolean isServiceStarted() {
        return serviceStarted;
    }

    /**
     * Forgets the dongle and its vehicle information.
     */
    public void clearData() {
        verbose("clearData", "");
        preferences.edit().remove(KEY_DONGLE_VIN).remove(KEY_VEHICLE_INFORMATION).apply();
    }

    /**
     * Forgets the dongle only when it is the one of this VIN.
     */
    public void clearData(String vin) {
        verbose("clearData", "vin: " + vin);
        if (vin != null && vin.equals(getSavedVIN())) {
            clearData();
        }
    }

    public boolean hasDongle() {
        return getSavedVIN() != null;
    }

    public String getSavedVIN() {
        return preferences.getString(KEY_DONGLE_VIN, null);
    }

    public O2CVehicleInformation getLastVehicleInformation() {
        String json = preferences.getString(KEY_VEHICLE_INFORMATION, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, O2CVehicleInformation.class);
        } catch (JsonSyntaxException e) {
            Logger.get().d(getClass(), COMPONENT_NAME, "getLastVehicleInformation", "unreadable vehicle information");
            return null;
        }
    }

    public void setScanTimeout(long timeout) {
        scanTimeoutMs = timeout;
    }

    public void setLooseConnectionTimeout(long timeout) {
        looseConnectionTimeoutMs = timeout;
    }

    public void setChangeStatusDelay(long delay) {
        changeStatusDelayMs = delay;
    }

    public void configureLogLevel(O2CLogLevel level) {
        logLevel = level;
    }

    private void verbose(String method, String message) {
        if (logLevel == O2CLogLevel.High) {
            Logger.get().v(getClass(), COMPONENT_NAME, method, message);
        }
    }
}
