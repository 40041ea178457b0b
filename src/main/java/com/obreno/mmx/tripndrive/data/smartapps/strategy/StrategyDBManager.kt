/*
 * Reads trip data from the "CarProtocolStrategy.db" database, version 2, through the
 * readableDatabase that IDBManager provides. Each method runs one query on one table and turns the
 * cursor into business objects with an extension function: toTripsGroup for TripGroup and
 * toTripsAssociation for TripGroupAssociation.
 */
package com.obreno.mmx.tripndrive.data.smartapps.strategy

import android.content.Context
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.tripndrive.data.smartapps.IDBManager
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripAssociationBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripBO
import com.obreno.mmx.tripndrive.utils.extensions.toTripsAssociation
import com.obreno.mmx.tripndrive.utils.extensions.toTripsGroup

class StrategyDBManager(context: Context) : IDBManager(context, "CarProtocolStrategy.db", 2) {

    /**
     * Only rows whose startDateTime is above 0 are kept, so rows with a zero or negative start are
     * dropped. No order is requested, so the list follows the row order the query returns.
     */
    suspend fun getMergedTrips(): List<TripBO> {
        PIMSLogger.v("")
        return readableDatabase.query(
                "TripGroup",
                null,
                "startDateTime > 0",
                null,
                null,
                null,
                null
        ).toTripsGroup()
    }

    /**
     * The query has no selection, so every TripGroupAssociation row is read. toTripsAssociation
     * groups the rows into a map keyed by Long.
     */
    suspend fun getTripsAssociation(vin: String): Map<Long, List<TripAssociationBO>> {
        return readableDatabase.query(
                "TripGroupAssociation",
                null,
                null,
                null,
                null,
                null,
                null
        ).toTripsAssociation()
    }

}
