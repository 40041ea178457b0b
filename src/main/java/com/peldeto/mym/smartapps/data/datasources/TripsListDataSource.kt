/*
 * Abstract set of trip-list operations: changing a trip's category and cost, checking a selection
 * of trips for merging through a callback, exposing lists of trips to delete and trips updated,
 * and building day, month and year groups from a date.
 */
package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.utils.CallBackListener

import java.util.Date

abstract class TripsListDataSource {
    abstract fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM)
    abstract fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean
    /**
     * The Int outcome comes back through the listener instead of a return value, so the listener
     * is the only way a caller gets the result.
     */
    abstract fun checkSelectionForMerging(
        selectedTripsList: List<TripBOMyM>,
        callBackListener: CallBackListener<Int>
    )

    abstract fun updateTripsCost(selectedTrip: TripBOMyM)
    /**
     * Both list getters are typed as MutableList, so callers can add or remove entries in the list
     * they get back.
     */
    abstract fun getTripsToDelete(): MutableList<TripBOMyM>
    abstract fun getTripsUpdated(): MutableList<TripBOMyM>
    abstract fun getLastTripSeenTimeStamp(): Long
    abstract fun clear()
    abstract fun getDayGroup(groupDate: Date): DayGroup
    abstract fun getMonthGroup(groupDate: Date): MonthGroup
    abstract fun getYearGroup(groupDate: Date): YearGroup
    abstract fun getUnknowAdress(): String
}
