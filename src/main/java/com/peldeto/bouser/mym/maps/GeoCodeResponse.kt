/*
 * Body Gson builds for a geocode call: results plus status text.
 */
package com.peldeto.bouser.mym.maps

data class GeoCodeResponse(
    val results: List<Result>,
    val status: String
)
