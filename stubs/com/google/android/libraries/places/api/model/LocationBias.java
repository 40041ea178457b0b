// Stand-in for the Google Places SDK (not usable here: deps.md): the area a search favours.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
