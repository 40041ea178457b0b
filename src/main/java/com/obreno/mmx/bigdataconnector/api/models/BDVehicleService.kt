/*
 * Records a vehicle service type and its update time, both optional and mutable.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import java.util.Date

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class BDVehicleService(
        @SerializedName("type") var type: BDServiceType? = null,
        @SerializedName("updatedAt") var updatedAt: Date? = null
)
