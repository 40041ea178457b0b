/*
 * Restarts the SmartApps service after boot when stored state shows it was running before
 * shutdown, a restart VIN is stored and the feature is active. Before starting the service, it
 * records in default shared preferences whether Bluetooth was already on. The Bluetooth state
 * receiver uses that record to skip forcing protocol initialization on its matching STATE_ON
 * broadcast. Afterwards it schedules the periodic service check.
 */
package com.peldeto.mmx.car.protocol.smartapps;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.mmx.car.protocol.smartapps.service.SmartAppsServiceAlarmReceiver;
import com.peldeto.mmx.car.protocol.smartapps.util.LibLogger;

/**
 * This broadcast receiver will start SmartApps service.
 * Service will be specifically relaunched if it was running before shutdown
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * This preference key is set true only when the adapter reports STATE_ON at boot; the
     * Bluetooth state receiver reads it and removes it.
     */
    public static final String PREF_KEY_BT_ACTIVATED_BOOTUP = "BT_ON_BOOTUP";

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context) && !SmartAppsAndroidService.getVinToRestartService(context).isEmpty() && SmartAppsAndroidService.isALTRANActive(context)) {

            LibLogger.getOnServer().w(getClass(), "onReceive", "SmartAppsService was running before shutdown, restarting it...");
            // getDefaultAdapter returns null on hardware without Bluetooth; the flag is then never
            // written, but the service still starts.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                LibLogger.get().d(getClass(), "onReceive", "BT state on bootup =" + BluetoothAdapter.getDefaultAdapter().getState());
                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_KEY_BT_ACTIVATED_BOOTUP, true).apply();
                }
            }
            // Then start service
            final Intent mySmartAppsService = new Intent(context, SmartAppsAndroidService.class);
            // The stored restart VIN is passed to the service as an extra, the same extra name the
            // Bluetooth state receiver uses.
            mySmartAppsService.putExtra("EXTRA_VIN", SmartAppsAndroidService.getVinToRestartService(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(mySmartAppsService);
            } else {
                context.startService(mySmartAppsService);
            }

            //start monitoring alarm
            SmartAppsServiceAlarmReceiver.scheduleSmartAppsServiceCheck(context);
        }
    }
}
