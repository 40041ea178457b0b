// Stand-in for the Google Places SDK (com.google.android.libraries.places, the served 6.x lacks
// AutocompleteSupportFragment): the initialisation the search screens call, keeping the API key they pass.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
