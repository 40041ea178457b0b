/*
 * Keeps the CEA SmartApps service alive with an hourly wake-up alarm.
 * scheduleSmartAppsServiceCheck registers a repeating RTC_WAKEUP alarm that broadcasts back to
 * this receiver, and cancelSmartAppsServiceCheckAlarm removes it by rebuilding an equal
 * PendingIntent. Each broadcast logs the check. The service is restarted when stored state says it
 * should run but the activity manager lists no running instance of it from this package.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.peldeto.mmx.car.protocol.smartapps.cea.service.SmartAppsCEAAndroidService;
import com.peldeto.mmx.car.protocol.smartapps.cea.util.LibLogger;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * This Broadcast Receiver will receive Alarm and Wake up the device every CHECK_ALARM_INTERVAL_MILLIS.
 * If required, will restart the service
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * This component name goes with every utility Logger entry written by this receiver.
     */
    private static final String LOG_COMPONENT_NAME = "SMARTAPPS-CEA";

    /**
     * Check alarm interval
     */
    private static final long CHECK_ALARM_INTERVAL_MILLIS = 60 * 60 * 1000;

    public static void scheduleSmartAppsServiceCheck(final Context context) {

        final Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 101 together with an intent for this class identifies the alarm, and
        // AlarmManager replaces an alarm whose PendingIntent matches. Calling this again therefore
        // reschedules the alarm instead of adding a second one.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Retrieve system time
        final long firstTime = System.currentTimeMillis();

        // Schedule the alarm !
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first fire comes one interval after now, not at once: 60 * 60 * 1000 = 3,600,000 ms,
        // so a call at 10:00 first fires at 11:00 and then hourly, waking the device if it is
        // asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime + CHECK_ALARM_INTERVAL_MILLIS, CHECK_ALARM_INTERVAL_MILLIS, sender);
    }

    public static void cancelSmartAppsServiceCheckAlarm(final Context context) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        // The PendingIntent must match the scheduled one in component and request code 101,
        // otherwise cancel finds nothing to remove.
        final PendingIntent sender = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LibLogger.get().d(getClass(), "onReceive", "Check service");
        Logger.get(context)
                .d(getClass(), LOG_COMPONENT_NAME, "onReceive", "Alarm Receiver " + "Service runnning : " + isServiceRunning(context, SmartAppsCEAAndroidService.class),
                        new Object[]{null, null, null, null, SmartAppsCEAAndroidService.getCurrentVin(context), "SmartAppsServiceAlarmReceiver.onReceive"});


        // A restart needs all four checks: running before shutdown, a stored VIN, not currently
        // listed as running and CEA active. If any check fails, nothing happens until the next
        // hourly fire.
        if (SmartAppsCEAAndroidService.isServiceRunningBeforeShutdown(context) && !SmartAppsCEAAndroidService.getCurrentVin(context).isEmpty()
                && !isServiceRunning(context, SmartAppsCEAAndroidService.class) && SmartAppsCEAAndroidService.isCEAActive(context)) {

            LibLogger.getOnServer().e(getClass(), "checkService", "SmartAppsService is currently not running ! Restarting it");
            Logger.get(context).d(getClass(), LOG_COMPONENT_NAME, "checkService", "SmartAppsService is currently not running ! Restarting it");

            // The intent carries no VIN extra, unlike the one built by the non-CEA boot receiver.
            final Intent smartAppsServiceIntent = new Intent(context, SmartAppsCEAAndroidService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(smartAppsServiceIntent);
            } else {
                context.startService(smartAppsServiceIntent);
            }

        }
    }

    /**
     * Find whether a service is running or not, based on its runtime class name and the application package name.
     * @param context
     *            the context
     * @param smartAppsServiceClass
     *            SmartApps android service
     * @return true if service is running, false otherwise
     */
    private boolean isServiceRunning(final Context context, final Class<? extends Service> smartAppsServiceClass) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on how many running services are returned, so the
        // target cannot be cut from the list.
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // A match needs the exact class name and this application's package name, the package
            // compared without regard to case, so a same-named class from another package does not
            // count.
            if (smartAppsServiceClass.getName().equals(service.service.getClassName())
                    && context.getApplicationContext().getPackageName().equalsIgnoreCase(service.service.getPackageName())) {
                if (service.crashCount > 0) {
                    LibLogger.getOnServer().d(getClass(), "isServiceRunning", "Number of crashes since running " + service.crashCount);
                }
                return true;
            } else if (service.restarting > 0) {
                LibLogger.getOnServer().d(getClass(), "isServiceRunning", "Not running but scheduled to be restarted at :  " + service.restarting);
            }
        }

        // Also reached when the list is empty.
        return false;
    }

}
