/*
 * Room access to trip_alerts. Besides the base operations, it deletes every alert of one trip by
 * trip_id.
 */
package com.obreno.mmx.tripndrive.data.daos

import androidx.room.Dao
import androidx.room.Query
import com.obreno.mmx.foundation.data.store.massiveStore.BaseDao
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts

@Dao
abstract class TripAlertsDao : BaseDao<TDTripAlerts>(table = "trip_alerts") {

    /**
     * Returns the number of alert rows deleted, which is 0 when the trip had none.
     */
    @Query("DELETE FROM trip_alerts WHERE trip_id = :tripId")
    abstract suspend fun removeAlertsForTrip(tripId: Long): Int
}
