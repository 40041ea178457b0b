package com.obreno.cd2.careasyapps;

import android.util.Log;

/** Log of the CarEasyApps SDK: verbose and debug lines under one tag, with the exception if any. */
public final class CeaLogger {
    private static final String TAG = "CarEasyApps";

    private CeaLogger() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void v(Throwable throwable, String message) {
        Log.v(TAG, message, throwable);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
