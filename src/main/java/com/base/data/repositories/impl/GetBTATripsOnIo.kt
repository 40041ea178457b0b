/*
 * Loads trips by passing the category set unchanged to the data source's getAllBTATrips.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM

internal suspend fun getBTATripsOnIo(impl: BTATripsRepositoryImpl, categories: Set<Int>): List<TripBOMyM> =
    impl.dbBTATripsDataSource.getAllBTATrips(categories)
