package com.obreno.mmx.uvs.api.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.uvs.model.Service

/**
 * The services (FDS) of a vehicle.
 */
data class FDSResponse(
    @SerializedName("services")
    val services: List<Service>? = null
)
