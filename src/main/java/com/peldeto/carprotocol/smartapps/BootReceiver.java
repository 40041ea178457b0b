/*
 * On boot, restarts the SmartApps service only when it was running before shutdown and a VIN to
 * restart it with is stored. It also records in default shared preferences whether Bluetooth was
 * already on, passes that VIN to the service and schedules the periodic service check.
 */
package com.peldeto.carprotocol.smartapps;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.peldeto.carprotocol.smartapps.service.SmartAppsAndroidService;
import com.peldeto.carprotocol.smartapps.service.SmartAppsServiceAlarmReceiver;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

public class BootReceiver extends BroadcastReceiver {

	/** Bluetooth ON on bootup Key */
	public static final String PREF_KEY_BT_ACTIVATED_BOOTUP = "BT_ON_BOOTUP";

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context)
				&& SmartAppsAndroidService.getVinToRestartService(context) != null) {

			LibLogger.getOnServer().w(getClass(),"onReceive", "SmartAppsService was running before shutdown, restarting it...");
			
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				// Default BT adapter available on this device

				LibLogger.get().d(getClass(),"onReceive", "BT state on bootup ="+BluetoothAdapter.getDefaultAdapter().getState());
				// The flag is written only when the adapter reports STATE_ON; in any other state
				// the stored preference keeps its earlier value instead of being reset to false.
				if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
					// set BT_ON to true on bootup
					PreferenceManager.getDefaultSharedPreferences(context).edit()
							.putBoolean(PREF_KEY_BT_ACTIVATED_BOOTUP, true).commit();

				}
			}

			Intent serviceIntent = new Intent(context,
					SmartAppsAndroidService.class);

			// The VIN is fetched again here after the guard above found it non-null, and is sent
			// under the extra key "EXTRA_VIN".
			serviceIntent.putExtra("EXTRA_VIN",
					SmartAppsAndroidService.getVinToRestartService(context));

			context.startService(serviceIntent);

			// schedule the periodic service check (restart service if needed)
			SmartAppsServiceAlarmReceiver.scheduleSmartAppsServiceCheck(context);

		}
	}

}
