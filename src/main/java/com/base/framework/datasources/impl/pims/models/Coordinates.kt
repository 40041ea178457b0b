package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/** The location PIMS finds for a spoken or typed place (pims.vehicle.coordinate). */
data class Coordinates(
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("address")
    val address: String? = null
)
