// Stand-in for the Google Places SDK (the served 6.x lacks AutocompleteSupportFragment): the area a search favours.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
