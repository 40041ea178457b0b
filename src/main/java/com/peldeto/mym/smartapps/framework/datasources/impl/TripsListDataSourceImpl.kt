/*
 * Adapts the trips list layer to TripsProvider and to Android resources. Most calls forward to the
 * shared provider: category and cost updates, merge checks, the pending deleted and updated lists,
 * the last-seen timestamp and clear. The deleted and updated lists fall back to new empty lists
 * when the provider holds none. Because of that, callers never get null, and changes made to such
 * a fallback list do not reach the provider. Date groups are built here, and only the day and
 * month groups receive the context.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import android.content.Context

import com.base.domain.entities.DayGroup
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.YearGroup
import com.base.utils.CallBackListener
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.utilities.MMXCarHelper

import java.util.Date

class TripsListDataSourceImpl(
    private val tripProvider: TripsProvider,
    private val context: Context
) : TripsListDataSource() {

    override fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM) {
        tripProvider.updateTripCategory(trip, category)
    }

    override fun getUnknowAdress(): String {
        return context.resources.getString(R.string.Common_UnknownAddress)
    }

    override fun isCarUsingBTA(userCarMYM: UserCarMYM?): Boolean {
        // A null car stays null through ?. and the nullable cast, so the helper receives null.
        return MMXCarHelper.isCarUsingBTA(userCarMYM?.toMMX() as UserCarBO?)
    }

    override fun checkSelectionForMerging(
        selectedTripsList: List<TripBOMyM>,
        callBackListener: CallBackListener<Int>
    ) {
        // Each trip is converted with toMMX before it goes to the provider. The answer comes back
        // through callBackListener rather than as a return value.
        tripProvider.checkSelectionForMerging(selectedTripsList.map { it.toMMX() }, callBackListener)
    }

    override fun updateTripsCost(selectedTrip: TripBOMyM) {
        tripProvider.updateTripsCost(selectedTrip)
    }

    override fun getTripsToDelete(): MutableList<TripBOMyM> {
        // The provider keeps no list until a trip is deleted (or updated): none counts as empty.
        return tripProvider.tripsToDelete ?: mutableListOf()
    }

    override fun getTripsUpdated(): MutableList<TripBOMyM> {
        return tripProvider.tripsUpdated ?: mutableListOf()
    }

    override fun getLastTripSeenTimeStamp(): Long {
        return tripProvider.lastTripSeenTimestamp
    }

    override fun clear() {
        tripProvider.clear()
    }

    override fun getDayGroup(groupDate: Date): DayGroup {
        return DayGroup(context, groupDate)
    }

    override fun getMonthGroup(groupDate: Date): MonthGroup {
        return MonthGroup(context, groupDate)
    }

    override fun getYearGroup(groupDate: Date): YearGroup {
        return YearGroup(groupDate)
    }

}
