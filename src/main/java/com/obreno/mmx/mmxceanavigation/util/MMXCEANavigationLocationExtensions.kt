/*
 * Extension helpers that check a location's coordinates against geographic bounds and map a
 * privacy level to a save-location reason.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

/**
 * Bounds are inclusive, so latitude 90.0 and longitude -180.0 are both accepted.
 */
fun MMXCEANavigationLocation.isValidLatLng(): Boolean {
    if (latitude < -90.0 || latitude > 90.0) return false
    if (longitude < -180.0 || longitude > 180.0) return false
    return true
}

fun MMXCEANavigationPrivacy.toSaveLocationReason(): MMXCEASaveLocationReason? =
    when (this) {
        // NONE has no matching reason and yields null; the other levels map to the same-named
        // reason.
        MMXCEANavigationPrivacy.NONE -> null
        MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE -> MMXCEASaveLocationReason.GEOLOCATION_PRIVATE
        MMXCEANavigationPrivacy.FULL_PRIVATE -> MMXCEASaveLocationReason.FULL_PRIVATE
    }
