/*
 * Returns the latest stored trip, or null, without switching dispatcher.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.TripBOMyM

private suspend fun BTATripsRepositoryImpl.loadLatestTrip() : TripBOMyM? =
    dbBTATripsDataSource.getLatestTrip()
