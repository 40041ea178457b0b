/*
 * Starts the CEA SmartApps service after boot when stored state shows it was running before
 * shutdown, a current VIN exists and CEA is active. It then schedules the hourly AlarmReceiver
 * check, which restarts the service if it stops running. Before starting it, it notes in default
 * shared preferences whether Bluetooth was on at boot.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.service.SmartAppsCEAAndroidService;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.LibLogger;

/**
 * This broadcast receiver will start SmartApps service.
 * Service will be specifically relaunched if it was running before shutdown
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * This key has the same string as the one in the non-CEA boot receiver, and both receivers
     * write to the default shared preferences, so they share one flag.
     */
    public static final String PREF_KEY_BT_ACTIVATED_BOOTUP = "BT_ON_BOOTUP";

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (SmartAppsCEAAndroidService.isServiceRunningBeforeShutdown(context) && !SmartAppsCEAAndroidService.getCurrentVin(context).isEmpty() && SmartAppsCEAAndroidService.isCEAActive(context)) {

            LibLogger.getOnServer().w(getClass(), "onReceive", "SmartAppsService was running before shutdown, restarting it...");
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                LibLogger.get().d(getClass(), "onReceive", "BT state on bootup =" + BluetoothAdapter.getDefaultAdapter().getState());
                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KEY_BT_ACTIVATED_BOOTUP, true).apply();
                }
            }
            // Then start service
            final Intent mySmartAppsService = new Intent(context, SmartAppsCEAAndroidService.class);
            // The intent carries no VIN extra; on Android O and later a receiver in the background
            // must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mySmartAppsService);
            } else {
                context.startService(mySmartAppsService);
            }
            //start monitoring alarm
            AlarmReceiver.scheduleSmartAppsServiceCheck(context);
        }
    }
}
