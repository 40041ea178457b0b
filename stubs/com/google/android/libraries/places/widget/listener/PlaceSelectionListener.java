// Stand-in for the Google Places SDK (the served 6.x lacks AutocompleteSupportFragment): the answer of a place search.
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
