/*
 * Carries charging status mapped from JSON by Gson, with each property bound to a fixed key name.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState

/**
 * Only remainingTime and nextDeferredChargingDate are nullable, and the date stays a raw string
 * rather than a Date.
 */
data class BDChargingInformation(
    @SerializedName("isPlugged") val isPlugged: Boolean,
    @SerializedName("chargingRate") val chargingRate: Double,
    @SerializedName("chargingState") val chargingState: BDChargingState,
    @SerializedName("remainingTime") val remainingTime: Long?,
    @SerializedName("nextDeferredChargingDate") val nextDeferredChargingDate: String?,
    @SerializedName("chargingMode") val chargingMode: BDChargingMode
)
