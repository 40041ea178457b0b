// Stand-in for Google Cloud Messaging's task service (not served): a plain service whose
// subclasses run each scheduled task in onRunTask and schedule their tasks again in
// onInitializeTasks. Nothing in this build runs the tasks on its own.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    /** Runs one task; returns GcmNetworkManager.RESULT_SUCCESS, RESULT_RESCHEDULE or RESULT_FAILURE. */
    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduled tasks were lost (after an update or re-install). */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
