package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/** The mileage the back office holds for a vehicle (SelectedVehicle); null when the JSON omits it. */
data class Mileage(
    @SerializedName("value") val value: Double? = null
)
