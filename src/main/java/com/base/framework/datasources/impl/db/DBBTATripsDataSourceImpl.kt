/*
 * Reads and writes stored trips and alerts through the trip and alert DAOs. Most queries are
 * scoped to the VIN of the currently selected car, fetched from dbCarDataSource on every call.
 * Trips read back are converted with toMyM using a category lookup loaded from
 * tripCategoryRepository at the start of each read, and trips written are converted with toMMX.
 * Optional category filters are handed to the DAO as lists, and a null filter is passed through as
 * null. Insert, update and alert-insert calls pass only the converted objects, with no selected
 * VIN added.
 */
package com.base.framework.datasources.impl.db

import android.util.SparseArray
import com.base.data.datasources.db.DBBTATripsDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.toMyM
import com.base.domain.repository.TripCategoryRepository
import com.peldeto.carprotocol.bta.dao.AlertDAO
import com.peldeto.carprotocol.bta.dao.TripDAO
import java.util.Date

class DBBTATripsDataSourceImpl(
    private val dbCarDataSource: DBCarDataSource,
    private val tripDAO: TripDAO,
    private val alertDAO: AlertDAO,
    private val dbUserDataSource: DBUserDataSource,
    private val tripCategoryRepository: TripCategoryRepository
) : DBBTATripsDataSource {

    /**
     * Only the selected car's VIN is checked, so trips stored for other cars don't make this true.
     */
    override suspend fun isBTATripsPresent(): Boolean {
        return tripDAO.isTripsPresent(
            dbCarDataSource.getSelectedCarVin()
        )
    }

    /**
     * The category lookup is loaded once before the query and reused for every mapped row, so one
     * repository call serves the whole list.
     */
    override suspend fun getAllBTATrips(categories: Set<Int>?): List<TripBOMyM> {
        val categoriesList = getMyMCategories()
        return tripDAO.getAllTrips(
            dbCarDataSource.getSelectedCarVin(),
            categories?.toMutableList()
        )
            .map {
                it.toMyM(categoriesList)
            }
    }

    /**
     * Uses the same VIN and category scope as getAllBTATrips but returns the DAO's count without
     * loading or converting rows.
     */
    override suspend fun countAllBTATrips(categories: Set<Int>?): Int {
        return tripDAO.countAllTrips(
            dbCarDataSource.getSelectedCarVin(),
            categories?.toMutableList()
        )
    }

    /**
     * Uses the same scope as countAllBTATrips. Which trips count as invalid is decided by the DAO
     * query.
     */
    override suspend fun countAllInvalidTrips(categories: Set<Int>?): Int {
        return tripDAO.countAllInvalidTrips(
            dbCarDataSource.getSelectedCarVin(),
            categories?.toMutableList()
        )
    }

    /**
     * Works like getAllBTATrips with both date bounds added. Whether the bounds are inclusive is
     * decided by the DAO query.
     */
    override suspend fun getBTATripsByDate(
        startDate: Date,
        endDate: Date,
        categories: Set<Int>?
    ): List<TripBOMyM> {
        val categoriesList = getMyMCategories()

        return tripDAO.getTripsByDates(
            dbCarDataSource.getSelectedCarVin(),
            startDate,
            endDate,
            categories?.toMutableList()
        )
            .map {
                it.toMyM(categoriesList)
            }
    }

    override suspend fun countBTATripsByDate(
        startDate: Date,
        endDate: Date,
        categories: Set<Int>?
    ): Int {
        return tripDAO.countTripsByDates(
            dbCarDataSource.getSelectedCarVin(),
            startDate,
            endDate,
            categories?.toMutableList()
        )
    }

    override suspend fun countInvalidBTATripsByDate(
        startDate: Date,
        endDate: Date,
        categories: Set<Int>?
    ): Int {
        return tripDAO.countInvalidTripsByDates(
            dbCarDataSource.getSelectedCarVin(),
            startDate,
            endDate,
            categories?.toMutableList()
        )
    }

    /**
     * Each trip is converted with toMMX before insertion, and the DAO's list result is returned
     * unchanged.
     */
    override suspend fun bulkInsertTrips(tripList: List<TripBOMyM>): List<Long> {
        return tripDAO.bulkInsertTripBOs(
            tripList.map {
                it.toMMX()
            }
        )
    }

    override suspend fun insertTrip(trip: TripBOMyM): Int {
        return tripDAO.insertTrip(trip.toMMX())
    }

    /**
     * Returns null when the DAO finds no last trip for the selected car, and conversion runs only
     * on a found row.
     */
    override suspend fun getLatestTrip(): TripBOMyM? {
        val categoriesList = getMyMCategories()
        return tripDAO.getLastTrip(dbCarDataSource.getSelectedCarVin())?.let {
            it.toMyM(categoriesList)
        }
    }

    override suspend fun getEarliestTrip(): TripBOMyM? {
        val categoriesList = getMyMCategories()
        return tripDAO.getFirstTrip(dbCarDataSource.getSelectedCarVin())?.toMyM(categoriesList)
    }

    override suspend fun updateTrip(trip: TripBOMyM) {
        return tripDAO.updateTrip(
            trip.toMMX()
        )
    }

    /**
     * The selected car's VIN is passed along with the id, so the delete is limited to that car's
     * scope in the DAO query.
     */
    override suspend fun deleteTrip(tripId: Long): Int {
        return tripDAO.deleteTrip(dbCarDataSource.getSelectedCarVin(), tripId)
    }

    override suspend fun deleteAllTrips(): Int {
        return tripDAO.deleteAllTrips(dbCarDataSource.getSelectedCarVin())
    }

    /**
     * The ids to delete are passed with the selected VIN, and the DAO's list result is returned as
     * is.
     */
    override suspend fun deleteListOfTrips(deleteList: List<Long>): List<Long> {
        return tripDAO.deleteListOfTrips(dbCarDataSource.getSelectedCarVin(), deleteList)
    }

    override suspend fun getTripData(tripId: Long): TripBOMyM? {
        val categoriesList = getMyMCategories()
        return tripDAO.getTripById(dbCarDataSource.getSelectedCarVin(), tripId)?.let {
            it.toMyM(categoriesList)
        }
    }

    /**
     * Takes a single category value instead of a nullable set, so this query has no unfiltered
     * case.
     */
    override suspend fun getTripsByDatesAndCategory(
        startDate: Date,
        endDate: Date,
        category: Int
    ): List<TripBOMyM> {
        val categoriesList = getMyMCategories()
        return tripDAO.getTripsByDatesAndCategory(
            dbCarDataSource.getSelectedCarVin(),
            startDate,
            endDate,
            category
        ).map {
            it.toMyM(categoriesList)
        }
    }

    /**
     * Alerts are converted with toMyM without the trip category lookup.
     */
    override suspend fun getBTAAlerts(): List<AlertBOMYM> {
        val alerts = alertDAO.getAllAlerts(dbCarDataSource.getSelectedCarVin())
        return alerts.map { it.toMyM() }
    }

    /**
     * Insert-or-update is left to the DAO, and its Boolean result is passed back unchanged.
     */
    override suspend fun insertBTAAlertsInDB(alert: AlertBOMYM): Boolean {
        return alertDAO.insertOrUpdateAlert(alert.toMMX());
    }

    /**
     * Called at the start of each trip-returning read, so every call gets a fresh category map.
     */
    private fun getMyMCategories(): SparseArray<TripCategoryMyM> {
        return tripCategoryRepository.getCategoriesByIds()
    }
}
