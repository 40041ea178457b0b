/*
 * Wakes on an alarm broadcast, logs the elapsed realtime and runs the certificate cache check on a
 * new thread, so onReceive returns without waiting for it.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obreno.cd2.careasyapps.CeaLogger;

public class CertificateAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CeaLogger.v("Alarm waked up" + SystemClock.elapsedRealtime());

        new Thread() {
            @Override
            public void run() {
                CeaCertificateManager.getInstance().verifyCertificatesCache();
            }
        }.start();
    }

}
