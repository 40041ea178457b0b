/*
 * Lets the old-database migration reuse the provider's normal trip merge, passing the trip list
 * and log id through unchanged.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.providers.results.TNDResult

internal suspend fun DatabaseProvider.tryMigrationOldDBMergeTrips(
    tripsToMerge: List<Long>,
    logId: String
): TNDResult<TripWithAlerts> {
    return this.mergeTrips(tripsToMerge, logId)
}
