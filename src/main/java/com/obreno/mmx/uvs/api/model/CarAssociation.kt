package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.SerializedName

/**
 * A car association of the user: the vehicle and the services it is associated with.
 */
data class CarAssociation(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("vin")
    val vin: String? = null,
    @SerializedName("services")
    val services: List<String>? = null
)
