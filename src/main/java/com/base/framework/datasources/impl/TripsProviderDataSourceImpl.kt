/*
 * Exposes trip data and trip filters to the data layer by forwarding each call to a TripsProvider,
 * and keeps no state of its own. Most calls go to the injected tripProvider instance.
 * getCategoryLabel, isTripInvalid and refreshProvider instead use static members of TripsProvider,
 * so they do not depend on the injected instance. The stored Context is passed only to the
 * provider methods that build labels or groupings. Where the domain types differ from the
 * provider's, they are converted with toMMX before forwarding.
 */
package com.base.framework.datasources.impl

import android.content.Context
import androidx.core.util.Pair
import com.base.data.datasources.TripsProviderDataSource
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.activity.trips.TripsProvider
import java.util.Date

class TripsProviderDataSourceImpl(private val context: Context,
                                  private val tripProvider: TripsProvider
) : TripsProviderDataSource {

    /**
     * The count is delivered through callBack rather than returned.
     */
    override fun getUnseenTripsCountFiltered(vin: String, callBack: CallBackListener<Int>) {
        tripProvider.getUnseenTripsCountFiltred(vin, callBack)
    }

    override fun getTripsNumberForCurrentCar(): Int {
        return tripProvider.tripsNumberForCurrentCar
    }

    override fun getTripsBOList(): List<TripBOMyM> {
        return tripProvider.trips
    }

    override fun groupByCategories(): Map<TripCategoryMyM, List<TripBOMyM>> {
        return tripProvider.groupByCategories(context)
    }


    override fun setCarBTA(isBTA: Boolean) {
        tripProvider.setIsCarBTA(isBTA)
    }

    override fun loadTripsByPeriod(callBack: CallBackListener<List<TripBOMyM>>) {
        return tripProvider.loadTripsByPeriod(callBack)
    }

    override fun setTrips(tripList: List<TripBOMyM>) {
        tripProvider.setTrips(tripList)
    }

    override fun isHasShortTrips(): Boolean {
        return tripProvider.isHasShortTrips
    }

    override fun getFilteredDateLabel(): String {
        return tripProvider.getFiltredDateLabel(context)
    }

    /**
     * A null set from the provider becomes an empty set here, whereas filterCategories passes null
     * through.
     */
    override fun getFilterCategories(): Set<Int?> {
        val filterCategories = tripProvider.getFilterCategories()
        return filterCategories ?: emptySet()
    }

    override fun updateLastTripSeenDate(
        latestTrip: TripBOMyM?,
        userCar: UserCarMYM,
        forBadger: Boolean
    ) {
        // The converted car is cast to UserCarBO?, so a toMMX result of any other type throws
        // ClassCastException.
        tripProvider.updateLastTripSeenDate(latestTrip,userCar.toMMX() as UserCarBO?,forBadger)
    }


    override fun getVin(): String {
        return tripProvider.vin
    }

    override fun removeCategoryFilter(category: TripCategoryMyM) {
        tripProvider.removeCategoryFilter(category)
    }

    override fun addFilterCategory(category: TripCategoryMyM) {
        tripProvider.addFilterCategory(category)
    }

    override fun allOptionOrCustomFilteredSelected(): Boolean {
        return tripProvider.allOptionOrCustomFiltredSelected(context)
    }

    override fun getTripPosition(tripBO: TripBOMyM?): Int {
        return tripProvider.getTripPosition(tripBO)
    }

    /**
     * Static call that uses only context and the trip's category; a null trip passes a null
     * category.
     */
    override fun getCategoryLabel(trip: TripBOMyM?): String {
        return TripsProvider.getCategoryLabel(context,trip?.category)
    }

    override fun addUpdatedTrip(trip: TripBOMyM) {
        tripProvider.addUpdatedTrip(trip)
    }

    override fun setVin(vin: String?) {
        tripProvider.setVin(vin)
    }

    override fun deleteTrip(position: Int) {
        tripProvider.deleteTrip(position)
    }

    override fun getFilterDates(): Pair<Date?, Date?>? {
        return tripProvider.getFilterDates()
    }

    /**
     * Reads the same source as getFilterCategories, but can return null.
     */
    override fun filterCategories(): Set<Int?>? {
        return tripProvider.getFilterCategories()
    }

    override fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean {
        // Converts the category with toMMX before the check, whereas addFilterCategory and
        // removeFilterCategory pass it unchanged.
        return tripProvider.hasCategoryFilter(catagory.toMMX())
    }

    /**
     * Removes a trip by object, while the Int overload removes by position.
     */
    override fun deleteTrip(tripWrapper: TripBOMyM) {
        tripProvider.deleteTrip(tripWrapper)
    }

    override fun isTripInvalid(trip: TripBOMyM): Boolean {
        return TripsProvider.isTripInvalid(trip)
    }

    /**
     * Returns the same list as getTripsBOList.
     */
    override fun getTrips(): List<TripBOMyM> {
        return tripProvider.trips
    }

    /**
     * Static refresh that is given only the callback, which may be null, and not the injected
     * provider.
     */
    override fun refreshProvider(callBack: CallBackListener<Boolean>?) {
        TripsProvider.refreshProvider(callBack)
    }

    override fun getFilterDateLabelResId(): Int {
        return tripProvider.getFilterDateLabelResId()
    }

}
