package com.base.data.datasources

import androidx.core.util.Pair
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener
import java.util.Date

interface TripsProviderDataSource {
    /**
     * Nullable, while getTripsBOList returns a non-null list.
     */
    var trips: List<TripBOMyM>?
    fun getTripsNumberForCurrentCar(): Int
    /**
     * The vin may be null.
     */
    fun getVin(): String?
    fun setVin(vin: String?)
    fun getTripsBOList(): List<TripBOMyM>
    /**
     * Set<Int>, while getFilterCategories returns Set<Int?>.
     */
    fun filterCategories(): Set<Int>
    /**
     * Callback is optional and defaults to null.
     */
    fun refreshProvider(callBack: CallBackListener<Boolean?>? = null)

    fun getTripPosition(tripBO: TripBOMyM?): Int

    fun setCarBTA(isBTA: Boolean)

    fun updateLastTripSeenDate(latestTrip: TripBOMyM?, userCar: UserCarMYM?, forBadger: Boolean)
    val isHasShortTrips: Boolean

    fun getUnseenTripsCountFiltered(vin: String?, callBack: CallBackListener<Int?>)

    fun getFilterCategories(): Set<Int?>

    fun addFilterCategory(category: TripCategoryMyM?)

    fun removeCategoryFilter(category: TripCategoryMyM?)

    fun hasCategoryFilter(catagory: TripCategoryMyM?): Boolean

    fun allOptionOrCustomFilteredSelected(): Boolean

    /**
     * Overload by trip; the one below deletes by position.
     */
    fun deleteTrip(tripWrapper: TripBOMyM?)

    fun deleteTrip(position: Int)

    fun addUpdatedTrip(trip: TripBOMyM?)

    fun getFilteredDateLabel(): String

    fun getFilterDateLabelResId(): Int

    fun isTripInvalid(trip: TripBOMyM?): Boolean

    fun loadTripsByPeriod(callBack: CallBackListener<List<TripBOMyM?>?>)

    /**
     * The pair and both dates are nullable.
     */
    fun getFilterDates(): Pair<Date?, Date?>?

    fun groupByCategories(): Map<TripCategoryMyM?, MutableList<TripBOMyM>>

    fun getCategoryLabel(trip: TripBOMyM): String
}
