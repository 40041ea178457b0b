package com.peldeto.carprotocol.smartapps.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.peldeto.carprotocol.smartapps.util.LibLogger;

/**
 * Periodic check of the SmartApps service: while it is meant to run (it was running with a VIN),
 * it is started again with that VIN, which does nothing if it already runs with it.
 */
public class SmartAppsServiceAlarmReceiver extends BroadcastReceiver {

    private static final long CHECK_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private static PendingIntent getAlarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, SmartAppsServiceAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleSmartAppsServiceCheck(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL,
                CHECK_INTERVAL, getAlarmIntent(context));
    }

    public static void cancelSmartAppsServiceCheckAlarm(Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    /**
     * start the service again with the VIN it was running with, if any. While the app is in the
     * background the platform refuses the start (IllegalStateException); it is then only logged,
     * and a later check starts it.
     */
    public static void restartServiceIfNeeded(Context context) {
        final String vin = SmartAppsAndroidService.getVinToRestartService(context);
        if (SmartAppsAndroidService.isServiceRunningBeforeShutdown(context) && vin != null) {
            final Intent serviceIntent = new Intent(context, SmartAppsAndroidService.class);
            serviceIntent.putExtra(SmartAppsAndroidService.EXTRA_VIN, vin);
            try {
                context.startService(serviceIntent);
            } catch (IllegalStateException e) {
                LibLogger.get().w(SmartAppsServiceAlarmReceiver.class, "restartServiceIfNeeded", "Cannot start the service in the background", e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LibLogger.get().d(getClass(), "onReceive", "SmartApps service check");
        restartServiceIfNeeded(context);
    }
}
