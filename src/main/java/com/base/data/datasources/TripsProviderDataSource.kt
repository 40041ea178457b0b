/*
 * Declares operations on a list of trips for one VIN: counting, listing, grouping by category,
 * filtering by category and date, updating and deleting trips. Methods that take a
 * CallBackListener deliver their result through it rather than returning it.
 */
package com.base.data.datasources

import androidx.core.util.Pair
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener
import java.util.Date

interface TripsProviderDataSource {
    /**
     * The filtered count arrives through the callback, not as a return value.
     */
    fun getUnseenTripsCountFiltered(vin: String, callBack: CallBackListener<Int>)
    fun getTripsNumberForCurrentCar(): Int
    fun getTripsBOList(): List<TripBOMyM>
    fun groupByCategories(): Map<TripCategoryMyM, List<TripBOMyM>>
    fun setCarBTA(isBTA: Boolean)
    fun loadTripsByPeriod(callBack: CallBackListener<List<TripBOMyM>>)
    fun setTrips(tripList: List<TripBOMyM>)
    fun isHasShortTrips(): Boolean
    fun getFilteredDateLabel(): String
    fun getFilterCategories(): Set<Int?>
    fun updateLastTripSeenDate(latestTrip: TripBOMyM?, userCar: UserCarMYM, forBadger: Boolean)
    fun getVin(): String
    fun removeCategoryFilter(category: TripCategoryMyM)
    fun addFilterCategory(category: TripCategoryMyM)
    fun allOptionOrCustomFilteredSelected(): Boolean
    fun getTripPosition(tripBO: TripBOMyM?): Int
    fun getCategoryLabel(trip: TripBOMyM?): String
    fun addUpdatedTrip(trip: TripBOMyM)
    fun setVin(vin: String?)
    /**
     * Deletes by list position; the overload below deletes by trip object.
     */
    fun deleteTrip(position: Int)
    /**
     * The pair itself, or either of its dates, may be null.
     */
    fun getFilterDates(): Pair<Date?, Date?>?
    fun filterCategories(): Set<Int?>?
    fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean
    fun deleteTrip(tripWrapper: TripBOMyM)
    fun isTripInvalid(trip: TripBOMyM): Boolean
    fun getTrips(): List<TripBOMyM>
    /**
     * The callback is nullable, so a caller may refresh without being notified.
     */
    fun refreshProvider(callBack: CallBackListener<Boolean>?)
    fun getFilterDateLabelResId(): Int
}
