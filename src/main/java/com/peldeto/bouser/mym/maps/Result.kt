/*
 * Bundles one location result: address parts, formatted address, geometry, place id and type tags.
 */
package com.peldeto.bouser.mym.maps

data class Result(
    val address_components: List<AddressComponent>,
    val formatted_address: String,
    val geometry: Geometry,
    val place_id: String,
    val types: List<String>
)
