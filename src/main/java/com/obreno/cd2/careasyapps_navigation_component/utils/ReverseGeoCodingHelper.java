/*
 * Turns a coordinate into addresses with the platform Geocoder, built on the context held by
 * ContextHelper. At most one address is asked for. IOException and IllegalArgumentException are
 * logged and turned into an empty list.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLatLong;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses at a coordinate, from the platform geocoder (an empty list when it fails).
 */
public class ReverseGeoCodingHelper {
    private static final String TAG = "ReverseGeoCodingHelper";
    private static final int MAX_RESULTS = 1;

    private final Geocoder geocoder;

    public ReverseGeoCodingHelper() {
        // ContextHelper must be initialized before construction; its instance is used without a
        // null check.
        geocoder = new Geocoder(ContextHelper.getInstance().getContext());
    }

    public List<Address> requestReveseGeocoding(CeaNavigationLatLong coordinate) {
        try {
            // This Geocoder overload blocks the calling thread until it answers. It throws
            // IllegalArgumentException for a latitude outside -90..90 or a longitude outside
            // -180..180.
            return geocoder.getFromLocation(coordinate.getLatitude(), coordinate.getLongitude(), MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Exception while requesting reverse geocoding", e);
            return new ArrayList<>();
        }
    }
}
