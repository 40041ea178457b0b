/*
 * Deletes the alerts attached to one trip id, or returns null without a DAO.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao

internal suspend fun unmergeTripsRemoveAlerts(dao: TripAlertsDao?, id: Long): Int? {
    return dao?.removeAlertsForTrip(id)
}
