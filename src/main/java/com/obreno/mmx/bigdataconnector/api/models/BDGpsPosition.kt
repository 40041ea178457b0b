/*
 * Holds a latitude and longitude pair from JSON, both defaulting to 0.0.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName

data class BDGpsPosition(
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0
)
