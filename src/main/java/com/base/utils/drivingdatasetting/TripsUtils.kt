/*
 * Drops trips whose start and end info match an earlier trip's, keeping the first of each group in
 * input order.
 */
package com.base.utils.drivingdatasetting

import com.base.domain.entities.TripBOMyM
import com.peldeto.logger.MyMLogger

fun filterTripsWithSameRoute(trips: List<TripBOMyM>): List<TripBOMyM> {
    val list = mutableListOf<TripBOMyM>()
    // A match needs both compareTo calls to return 0. A null start or end info on a kept trip
    // gives null, so such trips are never removed as duplicates.
    trips.forEach { tbo ->
        val firstOrNull =
            list.firstOrNull { cmp -> cmp.carInfoStart?.compareTo(tbo.carInfoStart) == 0 && cmp.carInfoEnd?.compareTo(tbo.carInfoEnd) == 0 }

        if (firstOrNull != null) {
            MyMLogger.d(
                "Trip with the same startDate and EndDate filtered : TripId = " + firstOrNull.idTrip + ", TripStartDate = " + firstOrNull.carInfoStart?.dateInfo + ", TripEnDate = " + firstOrNull.carInfoEnd?.dateInfo
            )
        } else {
            list.add(tbo)
        }
    }
    return list
}
