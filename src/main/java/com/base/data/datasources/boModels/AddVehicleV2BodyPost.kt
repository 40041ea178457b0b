/*
 * Request body pairing a VIN with a mileage sent as a whole-number Long.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class AddVehicleV2BodyPost(
        @SerializedName("vin")
        var vin: String,
        @SerializedName("mileage")
        var mileage: Long
)
