/*
 * Runs work on the Android main thread. runOnUiThread executes a Runnable inline when the caller
 * is already on the main looper's thread, and otherwise posts it to a static Handler bound to the
 * main looper. That Handler is created on first use.
 */
package com.obreno.mmx.adsdcommunication.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class UiHelper
{
    private static final String TAG = "UiHelper";
    private static Handler sMainLooperHandler;

    private static Handler getMainLooperHandler()
    {
        if (sMainLooperHandler == null)
        {
            sMainLooperHandler = new Handler(Looper.getMainLooper());
        }
        return sMainLooperHandler;
    }

    public static boolean isMainThread()
    {
        // Looper.isCurrentThread exists only from API 23 (M), so older versions compare the main
        // looper's thread with the current thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Looper.getMainLooper().isCurrentThread();
        }
        else
        {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }
    }

    public static void runOnUiThread(Runnable pRunnable)
    {
        if (isMainThread())
        {
            pRunnable.run();
        }
        else
        {
            getMainLooperHandler().post(pRunnable);
        }
    }

    public static void checkThread(String pMessage)
    {
    }
}
