/*
 * Returns deleteAllTrips' result directly, with no callback or dispatcher switch.
 */
package com.base.data.repositories.impl

internal suspend fun BTATripsRepositoryImpl.deleteAllTripsResult(): Int {
    return deleteAllTrips()
}
