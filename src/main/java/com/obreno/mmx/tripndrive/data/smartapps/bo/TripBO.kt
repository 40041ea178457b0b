/*
 * Describes one recorded trip for a car, with length, distance, consumption, fuel price and start
 * and end car snapshots. Its source string drives five flags, one per companion constant, and a
 * merged trip can carry the trips it combines.
 */
package com.obreno.mmx.tripndrive.data.smartapps.bo

class TripBO {
    var idTrip: Long = 0
    var carID: String? = null
    var length: Long = 0
    var distance: Float = 0f
    var consumption: Float = 0f
    var carInfoStart: CarInfoBO? = null
    var carInfoEnd: CarInfoBO? = null
    var categoryId: Long? = null
    var pricePerLiter: Float = 0f
    var privacy: String? = null
    var btelType: Short = 0
    var concat_al: String? = null
    var source: String? = null
    var uin: String? = null

    var mergedTrips: List<TripBO>?
        get() = mergedTripsField ?: emptyList()
        set(value) {
            mergedTripsField = value
        }
    private var mergedTripsField: List<TripBO>? = null

    val isSmartAppsV1: Boolean
        get() = SOURCE_SMARTAPPS_V1 == this.source

    val isSmartAppsV2: Boolean
        get() = SOURCE_SMARTAPPS_V2 == this.source

    val isCycling: Boolean
        get() = SOURCE_CYCLING == this.source

    val isBTA: Boolean
        get() = SOURCE_BTA == this.source

    val isMerge: Boolean
        get() = SOURCE_MERGED == this.source

    companion object {

        const val SOURCE_SMARTAPPS_V1 = "SMARTAPPS_V1"
        const val SOURCE_SMARTAPPS_V2 = "SMARTAPPS_V2"
        const val SOURCE_CYCLING = "CYCLING"
        const val SOURCE_BTA = "BTA"
        const val SOURCE_MERGED = "MERGED"
    }
}
