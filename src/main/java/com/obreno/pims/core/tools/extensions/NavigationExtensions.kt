/*
 * Converts in both directions between the PIMS location maps and the navigation library's location
 * types.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.errors.PIMSError

/**
 * The "location" parameter of pims.vehicle.destination ({latitude, longitude, address}) as a
 * navigation location; latitude and longitude are required numbers, the address may be absent.
 */
@Throws(PIMSError.MissingParams::class, PIMSError.InvalidParams::class)
internal fun Map<String, Any?>.toMMXCEANavigationLocation(): MMXCEANavigationLocation {
    fun coordinate(key: String): Double {
        // A missing key and a null value are both MissingParams. A present non-number, such as the
        // string "48.8", is InvalidParams, while any Number, such as Int 48, becomes 48.0.
        // Latitude is checked first, so when both are absent the error names latitude.
        if (!containsKey(key) || this[key] == null) throw PIMSError.MissingParams(key)
        return (this[key] as? Number)?.toDouble() ?: throw PIMSError.InvalidParams(key)
    }
    return MMXCEANavigationLocation(coordinate("latitude"), coordinate("longitude"), this["address"] as? String ?: "")
}

/**
 * A null location gives an empty map, and so does a null stored location below.
 */
internal fun MMXCEANavigationLocation?.asMap(): Map<String, Any?> = this?.let {
    hashMapOf("latitude" to latitude, "longitude" to longitude, "address" to address)
} ?: emptyMap()

internal fun MMXCEANavigationStoredLocation?.asMap(): Map<String, Any?> = this?.let {
    hashMapOf("vin" to vin, "location" to location.asMap())
} ?: emptyMap()
