/*
 * Deletes trips one id at a time, in list order; an empty list deletes nothing.
 */
package com.base.data.repositories.impl

internal suspend fun deleteTripListOnIo(tripIdList: List<Long>, impl: BTATripsRepositoryImpl) {
    tripIdList.forEach { tripId ->
        impl.dbBTATripsDataSource.deleteTrip(tripId)
    }
}
