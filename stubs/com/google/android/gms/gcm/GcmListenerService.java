// Stand-in for Google Cloud Messaging's listener service (push service, not served): a plain
// service whose subclasses get each message through onMessageReceived. Nothing delivers messages
// in this build other than a direct call of handleMessage.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called for each downstream message. */
    public void onMessageReceived(String from, Bundle data) {
    }

    /** Hands a message carried by an intent ("from" extra plus the remaining extras) to onMessageReceived. */
    public void handleMessage(Intent intent) {
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String from = extras.getString("from");
        extras.remove("from");
        onMessageReceived(from, extras);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleMessage(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
