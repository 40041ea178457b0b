// Stand-in for Google Analytics' Tracker (analytics service, not served): keeps the property id and
// logs each hit it is given; nothing is uploaded.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.d("Analytics", trackingId + " " + params);
    }
}
