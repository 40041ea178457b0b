package com.peldeto.mmx.pushnotification.manager.service;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.peldeto.mmx.pushnotification.manager.PushNotificationManager;

public class MmxGcmListenerService extends GcmListenerService {

    /**
     * Log tag.
     */
    private static final String TAG = "MmxGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(final String from, final Bundle data) {
        Log.d(TAG, "From: " + from);
        // A message with no data bundle is only logged, and the manager is never called with null
        // data.
        if (data != null) {
            Log.d(TAG, "Message to string: " + data.toString());
            // Type is the key the dispatcher uses to choose the event class.
            Log.d(TAG, "Message Type: " + data.getString("Type"));
            Log.d(TAG, "Message _msg: " + data.getString("_msg"));
            /*
             * Hand the payload to the push notification manager
             */
            PushNotificationManager.getInstance(this).processPushNotificationPayload(from, data);
        }
    }
}
