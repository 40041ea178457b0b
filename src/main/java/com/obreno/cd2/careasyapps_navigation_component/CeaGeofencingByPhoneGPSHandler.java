/*
 * The geofence answer is computed on the phone from the GPSCurrent values the head unit sends.
 * After setGeofencingDataAndStart stores a center and radius, each value is parsed, its distance
 * to the center is measured in meters by Location.distanceBetween, and "true" or "false" goes to
 * the callback. No callback fires before a center is set, or for empty or unparseable values.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import android.location.Location;

import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice;

/**
 * Follows the current position (CEA.Navigation.GPSCurrent, "latitude_position:x ,longitude_position:y")
 * and, once a geofence is set, reports "true" while the position lies within it and "false" outside.
 */
public class CeaGeofencingByPhoneGPSHandler extends CeaSignalHandler {

    private CeaNavigationLatLong center;
    private int distanceInMeters;

    public CeaGeofencingByPhoneGPSHandler(CeaSmartAppsDevice device, HandlerCallback callback) {
        super(device, "CEA.Navigation.GPSCurrent", callback);
    }

    /**
     * Only stores the fence; the subscription itself comes from init() in the base class.
     */
    public void setGeofencingDataAndStart(CeaNavigationLatLong center, int distanceInMeters) {
        this.center = center;
        this.distanceInMeters = distanceInMeters;
    }

    @Override
    protected void onValue(String value) {
        // The field is read once, so the null check and the distance use the same center.
        CeaNavigationLatLong fence = center;
        if (fence == null || value.isEmpty()) {
            return;
        }
        CeaNavigationLatLong position;
        try {
            position = Utils.extractCoordinatesFromPayload(value);
        } catch (RuntimeException e) {
            return;
        }
        float[] distance = new float[1];
        Location.distanceBetween(position.getLatitude(), position.getLongitude(), fence.getLatitude(), fence.getLongitude(), distance);
        // The bound is inclusive: with a radius of 100, a distance of exactly 100.0 reports "true"
        // and 100.5 reports "false".
        callback.onResultValueUpdated(String.valueOf(distance[0] <= distanceInMeters));
    }
}
