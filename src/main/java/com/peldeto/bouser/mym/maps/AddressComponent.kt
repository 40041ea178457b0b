/*
 * Holds one address component; property names match JSON keys for Gson.
 */
package com.peldeto.bouser.mym.maps

data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
