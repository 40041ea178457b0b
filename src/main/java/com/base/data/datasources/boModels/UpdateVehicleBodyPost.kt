package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/** Body of the vehicle edit call (BaseRestAPIv2.updateVehicleInfo): the new mileage. */
data class UpdateVehicleBodyPost(
    @SerializedName("mileage")
    var mileage: Long
)
