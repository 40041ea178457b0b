/*
 * Screen views of the module go through screen, which writes a line to the module's debug log with
 * the screen name and the app's label. The instance methods and the nested classes' static methods
 * all end there with one of four fixed names, so a context is their only input.
 */
package com.evrara.apm.analytics;

import android.content.Context;

import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * Screen views of the module's screens. Stand-in for the analytics the module reports to: each
 * view is written to the module's log with the app's name.
 */
public class AnalyticsTracker {

    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    /**
     * Both names refer to the same single object.
     */
    public static final AnalyticsTracker instance = INSTANCE;

    static void screen(Context context, String screen) {
        // With a null context the app part is empty, so the line reads for example "screen view:
        // trophies ()".
        String app = context != null ? String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())) : "";
        APMServicesUtils.debugLog("screen view: " + screen + " (" + app + ")");
    }

    public void track(Context context) {
        screen(context, "screen");
    }

    public void trackScreen(Context context) {
        screen(context, "screen");
    }

    public void trackView(Context context) {
        screen(context, "view");
    }

    public void trackTrophies(Context context) {
        screen(context, "trophies");
    }

    public void trackUnsubscribe(Context context) {
        screen(context, "unsubscribe");
    }

    public static class APMAnalyticsTracker {
        public static void track(Context context) {
            screen(context, "screen");
        }

        public static void trackScreen(Context context) {
            screen(context, "screen");
        }

        public static void trackScreenView(Context context) {
            screen(context, "screen");
        }
    }

    public static class ScreenTracker {
        public static void trackScreenView(Context context) {
            screen(context, "screen");
        }
    }
}
