package com.peldeto.carprotocol.smartapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.carprotocol.smartapps.service.SmartAppsServiceAlarmReceiver;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

/**
 * Registered by the SmartApps service for the screen turning on: the service is started again
 * with the VIN it runs with, so it keeps listening for the car.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LibLogger.get().d(getClass(), "onReceive", "Screen on");
            SmartAppsServiceAlarmReceiver.restartServiceIfNeeded(context);
        }
    }
}
