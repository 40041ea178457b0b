/*
 * Tells whether the device is interactive through PowerManager.isInteractive, which was added in
 * API 20.
 */
package com.evrara.apmservices.compat_api.api_20;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.PowerManager;

@TargetApi(20)
public class APMSupportAPI20 {

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }
}
