package com.base.domain.entities

import com.base.data.datasources.boModels.Mileage
import com.google.gson.annotations.SerializedName

/**
 * Entity with current mileage
 */
data class UpdatedMileage(
        var vin: String,
        @SerializedName("mileage")
        var mileageList: Mileage
)
