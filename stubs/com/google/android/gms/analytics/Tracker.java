// Stand-in for Google Analytics' tracker (not served): logs each hit it is given, nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", trackingId + " hit " + hit);
    }
}
