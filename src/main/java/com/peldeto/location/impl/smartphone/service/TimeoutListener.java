package com.peldeto.location.impl.smartphone.service;

import android.location.LocationListener;

/**
 * Told that a location request got no answer in time.
 */
public interface TimeoutListener {

    void onTimeouted(LocationListener sender);
}
