/*
 * Holds one trip's times, duration, distance, emission, mileage, fuel and electric consumption,
 * and start and stop GPS positions, each mapped by Gson to the JSON key in its annotation.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; unset numbers
 * stay zero and unset dates or positions stay null.
 */
data class BDTripInformation(
    @SerializedName("startDate") var startDate: Date? = null,
    @SerializedName("endDate") var endDate: Date? = null,
    @SerializedName("duration") var duration: Long = 0,
    @SerializedName("distance") var distance: Double = 0.0,
    @SerializedName("emissionRate") var emissionRate: Double = 0.0,
    @SerializedName("totalMileage") var totalMileage: Double = 0.0,
    @SerializedName("consoFuel") var consoFuel: Double = 0.0,
    @SerializedName("consoElec") var consoElec: Double = 0.0,
    @SerializedName("startPosition") var startPosition : BDGpsPosition? = null,
    @SerializedName("stopPosition") var stopPosition : BDGpsPosition? = null
)
