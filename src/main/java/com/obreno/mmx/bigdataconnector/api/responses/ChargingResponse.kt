/*
 * Holds a vehicle's charging state as mapped by Gson, with each property bound to a fixed JSON
 * key.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.google.gson.annotations.SerializedName

data class ChargingResponse(
        @SerializedName("plugged") var isPlugged: Boolean = false,
        @SerializedName("status") var status: ChargingStateResponse? = null,
        @SerializedName("remainingTime") var remainingTime: String? = null,
        @SerializedName("chargingRate") var chargingRate: Int = 0,
        @SerializedName("chargingMode") var chargingMode: ChargingModeResponse? = null,
        @SerializedName("nextDelayedTime") var nextDelayedTime: String? = null
)
