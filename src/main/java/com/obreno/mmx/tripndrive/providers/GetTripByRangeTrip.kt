package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

/**
 * Method with Range for TripWithAlerts
 * @param range : 'first' to get the first trip or 'last' to get the last trip
 * @param providerTrip : Database provider
 * @param user : user login
 * @param vin : Vin associated to trips
 * @return TripWithAlerts
 */
internal suspend fun getTripByRangeTrip(
    range: String,
    providerTrip: DatabaseProvider,
    user: String,
    vin: String
): TripWithAlerts? {
    var temp: TripWithAlerts? = null
    // Only "first" and "last" are matched, case-sensitively; any other range, or a missing
    // database or DAO, returns null.
    when (range) {
        "first" -> {
            temp = providerTrip.database?.tripsDao?.findFirstTrip(
                user,
                vin
            )
        }
        "last" -> {
            temp = providerTrip.database?.tripsDao?.findLastTrip(
                user,
                vin
            )
        }
    }
    return temp
}
