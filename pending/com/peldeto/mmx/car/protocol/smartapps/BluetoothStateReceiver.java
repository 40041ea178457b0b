/*
 * Reacts to Bluetooth adapter state broadcasts for the SmartApps service. When the adapter turns
 * on, it restarts the service only if stored state shows that the service was running before
 * shutdown, a VIN is stored and the feature is active. Protocol initialization is forced unless
 * the boot receiver marked Bluetooth as already on at boot. When the adapter turns off, it posts a
 * sticky car-disconnected event and stops the protocol connection.
 */
package com.peldeto.mmx.car.protocol.smartapps;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ProtocolActivator;
import com.peldeto.mmx.car.protocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.mmx.car.protocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String actionStateChanged = BluetoothAdapter.ACTION_STATE_CHANGED;
        final String action = intent.getAction();

        if (actionStateChanged.equals(action)) {

            // ERROR as the default means a broadcast without the state extra matches neither
            // branch and is ignored, as are intermediate states such as turning on or turning off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                LibLogger.getOnServer().d(getClass(), "onReceive", "Bluetooth is ON");

                final String vin = SmartAppsAndroidService.getVin(context);

                if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context)
                        && !TextUtils.isEmpty(vin)
                        && SmartAppsAndroidService.isALTRANActive(context)) {
                    final Intent intentService = new Intent(context, SmartAppsAndroidService.class);
                    intentService.putExtra("EXTRA_VIN", vin);
                    // The boot flag is used up once: if Bluetooth was already on at boot, this
                    // first STATE_ON gets no force flag and the key is removed synchronously with
                    // commit, so every later STATE_ON forces initialization.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BootReceiver.PREF_KEY_BT_ACTIVATED_BOOTUP, false)) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(BootReceiver.PREF_KEY_BT_ACTIVATED_BOOTUP).commit();
                    } else {
                        intentService.putExtra("EXTRA_FORCE_PROTOCOL_INITIALIZATION", true);
                    }

                    // From Android O a receiver in the background must use startForegroundService,
                    // and the started service then has to call startForeground shortly afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intentService);
                    } else {
                        context.startService(intentService);
                    }
                }
            } else if (state == BluetoothAdapter.STATE_OFF) {

                LibLogger.getOnServer().d(getClass(), "onReceive", "Bluetooth is OFF");
                // Sticky posting keeps this event on the bus, so subscribers that register later
                // still receive the disconnection.
                EventBus.getDefault().postSticky(new CarProtocolCarDisconnectedEvent(SmartAppsAndroidService.getVin(context)));
                // When Bluetooth is off, we must release reference to Bluetooth client
                ProtocolActivator.stopConnection();
            }
        }
    }
}
