// Stand-in for Google Analytics for Android (analytics service, its classes are not served): one
// instance per process that hands out a Tracker for a property id.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** A tracker that sends its hits for the given property id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
