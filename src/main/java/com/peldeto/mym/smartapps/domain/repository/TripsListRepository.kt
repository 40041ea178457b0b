/*
 * Declares the data operations behind a trips list. It covers day, month and year grouping of
 * dates, an unknown-address text, a BTA check for a car, merge checks, cost and category updates,
 * lists of trips to delete or already updated, a clear step, and the last-seen timestamp.
 */
package com.peldeto.mym.smartapps.domain.repository

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.utils.CallBackListener

import java.util.Date

/**
 * TripsListRepository
 */
interface TripsListRepository {
    fun getUnknowAdress(): String
    fun getMonthGroup(groupDate: Date): MonthGroup
    fun getYearGroup(groupDate: Date): YearGroup
    fun getDayGroup(groupDate: Date): DayGroup
    fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean
    /**
     * The result arrives as an Int through the listener, not as a return value.
     */
    fun checkSelectionForMerging(selectedTripsList: List<TripBOMyM>,
                                             callBackListener: CallBackListener<Int>)
    fun updateTripsCost(selectedTrip: TripBOMyM)
    fun getTripsToDelete(): MutableList<TripBOMyM>
    fun getTripsUpdated(): MutableList<TripBOMyM>
    fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM)
    fun clear()
    fun getLastTripSeenTimeStamp(): Long

}
