/*
 * Describes one energy source's readings mapped from JSON by Gson, nesting a BDChargingInformation
 * under the chargingInfo key.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import java.util.Date

/**
 * Every parameter has a default, so 0.0 may stand for an unset reading; lastUpdate alone is a var
 * and can be reassigned.
 */
data class BDEnergyInformation(
    @SerializedName("lastUpdate") var lastUpdate: Date? = null,
    @SerializedName("updatedAt") val updatedAt: Date? = null,
    @SerializedName("type") val type: BDEnergyType? = null,
    @SerializedName("chargingLevel") val chargingLevel: Double = 0.0,
    @SerializedName("consumption") val consumption: Double = 0.0,
    @SerializedName("autonomy") val autonomy: Double = 0.0,
    @SerializedName("chargingInfo") val chargingInfo: BDChargingInformation? = null
)
