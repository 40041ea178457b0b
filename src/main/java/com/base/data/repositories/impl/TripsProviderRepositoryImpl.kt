/*
 * Repository for the trip list: trips, the current VIN, category and date filters, trip deletion
 * and the last-seen date, all forwarded unchanged to TripsProviderDataSource. Calls that load or
 * count report through a CallBackListener instead of returning a value; the rest return at once.
 * The class holds no state of its own, so the VIN, the filter set and the BTA flag live in the
 * data source. Two repositories built on the same data source instance therefore share them.
 */
package com.base.data.repositories.impl

import androidx.core.util.Pair
import com.base.data.datasources.TripsProviderDataSource
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.TripsProviderRepository
import com.base.utils.CallBackListener
import java.util.Date

/**
 * Hands every call to the data source unchanged.
 */
class TripsProviderRepositoryImpl(private val tripsProviderDataSource: TripsProviderDataSource) : TripsProviderRepository {

    override fun getTrips(): List<TripBOMyM> = tripsProviderDataSource.getTrips()

    override fun setTrips(trips: List<TripBOMyM>) = tripsProviderDataSource.setTrips(trips)

    override fun getTripsNumberForCurrentCar(): Int = tripsProviderDataSource.getTripsNumberForCurrentCar()

    override fun getVin(): String? = tripsProviderDataSource.getVin()

    /**
     * The VIN may be set to null.
     */
    override fun setVin(vin: String?) = tripsProviderDataSource.setVin(vin)

    override fun getTripsBOList(): List<TripBOMyM> = tripsProviderDataSource.getTripsBOList()

    override fun getFilterCategories(): Set<Int?> = tripsProviderDataSource.getFilterCategories()

    /**
     * A null callback is passed on as null.
     */
    override fun refreshProvider(callBack: CallBackListener<Boolean>?) = tripsProviderDataSource.refreshProvider(callBack)

    override fun getTripPosition(tripBO: TripBOMyM?): Int = tripsProviderDataSource.getTripPosition(tripBO)

    override fun setCarBTA(isBTA: Boolean) = tripsProviderDataSource.setCarBTA(isBTA)

    /**
     * latestTrip may be null, and forBadger is passed through untouched.
     */
    override fun updateLastTripSeenDate(latestTrip: TripBOMyM?, userCar: UserCarMYM, forBadger: Boolean) =
        tripsProviderDataSource.updateLastTripSeenDate(latestTrip, userCar, forBadger)

    override fun isHasShortTrips(): Boolean = tripsProviderDataSource.isHasShortTrips()

    /**
     * The count arrives through callBack, not as a return value.
     */
    override fun getUnseenTripsCountFiltered(vin: String, callBack: CallBackListener<Int>) =
        tripsProviderDataSource.getUnseenTripsCountFiltered(vin, callBack)

    override fun addFilterCategory(category: TripCategoryMyM) = tripsProviderDataSource.addFilterCategory(category)

    override fun removeCategoryFilter(category: TripCategoryMyM) = tripsProviderDataSource.removeCategoryFilter(category)

    override fun hasCategoryFilter(category: TripCategoryMyM): Boolean = tripsProviderDataSource.hasCategoryFilter(category)

    override fun allOptionOrCustomFilteredSelected(): Boolean = tripsProviderDataSource.allOptionOrCustomFilteredSelected()

    /**
     * There are two overloads: this one deletes by trip object, the next by an Int position.
     */
    override fun deleteTrip(tripWrapper: TripBOMyM) = tripsProviderDataSource.deleteTrip(tripWrapper)

    override fun deleteTrip(position: Int) = tripsProviderDataSource.deleteTrip(position)

    override fun addUpdatedTrip(trip: TripBOMyM) = tripsProviderDataSource.addUpdatedTrip(trip)

    override fun getFilteredDateLabel(): String = tripsProviderDataSource.getFilteredDateLabel()

    override fun getFilterDateLabelResId(): Int = tripsProviderDataSource.getFilterDateLabelResId()

    override fun isTripInvalid(trip: TripBOMyM): Boolean = tripsProviderDataSource.isTripInvalid(trip)

    override fun loadTripsByPeriod(callBack: CallBackListener<List<TripBOMyM>>) = tripsProviderDataSource.loadTripsByPeriod(callBack)

    /**
     * The pair and each of its two dates may all be null, so callers must check all three.
     */
    override fun getFilterDates(): Pair<Date?, Date?>? = tripsProviderDataSource.getFilterDates()

    /**
     * Maps each category to its trips, as the data source groups them.
     */
    override fun groupByCategories(): Map<TripCategoryMyM, List<TripBOMyM>> = tripsProviderDataSource.groupByCategories()

    override fun getCategoryLabel(trip: TripBOMyM): String = tripsProviderDataSource.getCategoryLabel(trip)
}
