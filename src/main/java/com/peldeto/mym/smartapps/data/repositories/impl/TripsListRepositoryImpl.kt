/*
 * Implements TripsListRepository by forwarding each method to the injected TripsListDataSource
 * with the same arguments and returning its result unchanged. The class holds no state of its own.
 * Any required order between calls is set by the data source, for example whether the lists of
 * trips to delete or update are still filled after clear.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.utils.CallBackListener
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository

import java.util.Date

class TripsListRepositoryImpl(
    private val tripsListDataSource: TripsListDataSource
) : TripsListRepository {

    override fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM) {
        tripsListDataSource.updateTripCategory(trip, category)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean {
        return tripsListDataSource.isCarUsingBTA(userCarMYM)
    }

    override fun checkSelectionForMerging(
        selectedTripsList: List<TripBOMyM>,
        callBackListener: CallBackListener<Int>
    ) {
        // The listener is passed on unchanged, so when and how often it is called depends on the
        // data source.
        tripsListDataSource.checkSelectionForMerging(selectedTripsList, callBackListener)
    }

    override fun updateTripsCost(selectedTrip: TripBOMyM) {
        tripsListDataSource.updateTripsCost(selectedTrip)
    }

    override fun getTripsToDelete(): MutableList<TripBOMyM> {
        // The caller gets the same list object the data source returned. There is no wrapping or
        // copying at this layer, so changes the caller makes go to that object.
        return tripsListDataSource.getTripsToDelete()
    }

    override fun getTripsUpdated(): MutableList<TripBOMyM> {
        return tripsListDataSource.getTripsUpdated()
    }

    override fun getLastTripSeenTimeStamp(): Long {
        return tripsListDataSource.getLastTripSeenTimeStamp()
    }

    override fun clear() {
        // This class keeps no state, so clear only affects what the data source resets.
        tripsListDataSource.clear()
    }

    override fun getDayGroup(groupDate: Date): DayGroup {
        // The three group getters differ only in granularity and pass the same Date through
        // unchanged.
        return tripsListDataSource.getDayGroup(groupDate)
    }

    override fun getMonthGroup(groupDate: Date): MonthGroup {
        return tripsListDataSource.getMonthGroup(groupDate)
    }

    override fun getYearGroup(groupDate: Date): YearGroup {
        return tripsListDataSource.getYearGroup(groupDate)
    }

    override fun getUnknowAdress(): String {
        return tripsListDataSource.getUnknowAdress()
    }
}
