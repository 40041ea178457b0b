package com.peldeto.mym.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.mym.utilities.LocalNotificationHelper;

/**
 * Receives the alarm of a local notification scheduled for later and shows the notification it
 * carries, under its id and the car's VIN.
 */
public class NotificationPublishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("EXTRA_NOTIFICATION");
        if (notification == null) return;
        int notificationId = intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0);
        String vin = intent.getStringExtra("EXTRA_VIN_NOTIF");
        LocalNotificationHelper.displayNotification(context, notification, notificationId, vin);
    }
}
