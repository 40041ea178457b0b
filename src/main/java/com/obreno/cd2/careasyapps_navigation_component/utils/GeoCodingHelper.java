/*
 * Forward-geocodes a free-text query into at most ten Android Address results. It uses the Context
 * held by ContextHelper, so ContextHelper.init must run before this helper is constructed.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCodingHelper
{
    private static final String TAG="GeoCodingHelper";

    private static final int MAX_RESULTS = 10;

    private final Geocoder geocoder;

    private boolean geocodingStarted = false;

    public GeoCodingHelper()
    {
        geocoder = new Geocoder(ContextHelper.getInstance().getContext());
    }

    public List<Address> requestGeocoding(String querytxt)
    {
        // A call that arrives while another call on the same object is still inside
        // getFromLocationName gets an empty list instead of starting a second request.
        if (geocodingStarted)
        {
            return new ArrayList<>();
        }
        geocodingStarted = true;
        Log.d(TAG,"Requesting: "+querytxt);
        try {
            return geocoder.getFromLocationName(querytxt, MAX_RESULTS);
        } catch (IOException e) {
            Log.e(TAG, "Exception while requesting Geocoding",e);
            return new ArrayList<>();
        }
        finally {
            // Runs after a success and after an IOException alike, so the next call on this object
            // is not refused.
            geocodingStarted = false;
        }
    }
}
