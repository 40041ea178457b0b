/*
 * Deletes one trip by id and returns the data source's Int result unchanged.
 */
package com.base.data.repositories.impl

internal suspend fun deleteTripOnIo(impl: BTATripsRepositoryImpl, tripId: Long): Int =
    impl.dbBTATripsDataSource.deleteTrip(tripId)
