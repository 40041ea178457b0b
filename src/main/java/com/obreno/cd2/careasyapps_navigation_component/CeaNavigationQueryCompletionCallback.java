package com.obreno.cd2.careasyapps_navigation_component;

import java.util.List;
import java.util.Map;

/**
 * Result of a geocoding query: the coordinates under "Result" and the address fields.
 */
public interface CeaNavigationQueryCompletionCallback {
    void onResult(Map<String, List<CeaNavigationLatLong>> mapCoordinates, Map<String, String> mapAddress);
    void onError(CeaNavigationError error);
}
