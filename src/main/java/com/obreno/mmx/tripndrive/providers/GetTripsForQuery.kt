package com.obreno.mmx.tripndrive.providers

/**
 * Function used to get the trips for a request.
 *
 * @param providerTrip   Database provider
 * @param buildQuery     The query
 */
internal suspend fun getTripsForQuery(
    providerTrip: DatabaseProvider,
    buildQuery: StringBuilder
) = providerTrip.getTrips(
    buildQuery.toString()
)
