package com.peldeto.mym.smartapps.domain.usecases

import android.util.Log
import androidx.core.util.Pair
import com.base.domain.entities.MonthGroup
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripGroup
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.MapUtils
import com.base.utils.getDifferenceDays
import com.base.utils.isSameDay
import com.base.utils.isSameMonth
import com.base.utils.isSameYear
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.domain.entities.CarProtocolSuccessData
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import java.util.Date

class TripsListUseCase constructor(
    private val carRepository: CarRepository,
    private val tripCategoryRepository: TripCategoryRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val tripsListRepository: TripsListRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val unitServiceRepository: UnitServiceRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val mapUtils: MapUtils,
) {

    fun setVin() {
        // Becomes null when no car is selected.
        tripsProviderRepository.vin = selectedCar?.vin
    }

    /**
     * Adds a category filter for each enabled trip category and removes the filter for each disabled one.
     */
    fun updateTripCategoryFilters() {
        val tripCategories = tripCategoryRepository.getTripCategoryList(true)
        for (tripCategory in tripCategories) {
            if (tripCategory.isEnabled) {
                tripsProviderRepository.addFilterCategory(tripCategory)
            } else {
                tripsProviderRepository.removeCategoryFilter(tripCategory)
            }
        }
    }

    fun getFilterDateLabelResId(): Int {
        return tripsProviderRepository.filterDateLabelResId
    }

    fun getFilteredDateLabel(): String? {
        return tripsProviderRepository.filteredDateLabel
    }

    /**
     * Loads the trips of the filtered period, stores them and passes them to the callback
     */
    fun setTripsForFilter(callbackViewModel: (List<TripBOMyM>) -> Unit) {
        tripsProviderRepository.loadTripsByPeriod(object : CallBackListener<List<TripBOMyM>> {
            override fun invoke(result: List<TripBOMyM>) {
                // Stored before the callback runs, so the repository already holds the list the
                // caller receives.
                tripsProviderRepository.setTrips(result)
                callbackViewModel(result)
            }

            override fun onError(error: Failure) {
                MyMLogger.e(
                    LogCategory.UX,
                    "error: " + error.errorCode + ":" + error.errorLabel
                )
                // On failure the caller gets an empty list and the stored trips are left
                // unchanged.
                callbackViewModel(emptyList())
            }
        })
    }

    /*
     * Reset unseenState for all trips by setting the last seen trip date preference to the end date of the latest trip
     */
    fun resetUnseenState() {
        // Does nothing without a selected car or with no loaded trips. The list is copied before
        // sorting so the repository's own order is left as is.
        if (carRepository.getSelectedCar() != null && tripsProviderRepository.tripsBOList.isNotEmpty()) {
            try {
                val listTripsBO = ArrayList<TripBOMyM>().apply {
                    addAll(tripsProviderRepository.tripsBOList)
                }
                // The lambda parameters are swapped, so this sorts latest start first. A trip
                // without a start date counts as starting now and so sorts ahead of the others.
                listTripsBO.sortWith { trip2, trip1 ->
                    (trip1.carInfoStart?.dateInfo ?: Date())
                        .compareTo(trip2.carInfoStart?.dateInfo ?: Date())
                }
                val latestTrip = listTripsBO[0]
                if (latestTrip != null) {
                    // Stores one millisecond past the end of the latest trip, keyed per VIN, so
                    // the mark lies just after that trip. With no end date the stored text is
                    // "null".
                    userPreferenceRepository.updateUserPreference(
                        "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar?.vin,
                        (latestTrip.carInfoEnd?.dateInfo?.time?.plus(1)).toString()
                    )
                }
            } catch (e: Exception) {
                Log.e(
                    "resetUnseenState",
                    "Invalid trip data that cannot be sorted => e.getMessage()"
                )
                // This path takes the first trip in list order, unsorted, which need not be the
                // latest.
                userPreferenceRepository.updateUserPreference(
                    "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar?.vin,
                    (tripsProviderRepository.tripsBOList[0].carInfoEnd?.dateInfo?.time?.plus(1)).toString()
                )
            }
        }
    }

    fun initActionModeToolbarCategory(): Boolean {
        return userPreferenceRepository.updateUserPreference("HAS_CATEGORY", "true")
    }

    fun initActionModeToolbarCategories(): ArrayList<TripCategoryMyM>? {
        // Requires the repository to return an ArrayList; the cast throws otherwise.
        val tripCategories =
            tripCategoryRepository.getTripCategoryList(true) as ArrayList<TripCategoryMyM>
        if (tripCategories.isNotEmpty()) {
            // Rotates the first category to the end, e.g. [A, B, C] becomes [B, C, A]. An empty
            // list is returned unchanged.
            val makerList: TripCategoryMyM = tripCategories[0]
            tripCategories.removeAt(0)
            tripCategories.add(makerList)
        }
        return tripCategories
    }

    fun isShowAdapterLoaderFooter(tripBO: TripBOMyM?): Boolean {
        if (tripBO != null) {
            // Hides the footer once the trip starts before the filter's start date; a missing date
            // on either side counts as 0, the epoch. Without a filter the footer shows for any
            // non-null trip.
            tripsProviderRepository.filterDates?.let { filterDates ->
                if ((tripBO.carInfoStart?.dateInfo?.time ?: 0L) < (filterDates.first?.time
                        ?: 0L)
                ) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM) {
        tripsListRepository.updateTripCategory(trip, category)
    }

    val distanceUnit: String
        get() = unitServiceRepository.distanceUnit

    fun getRoundedDistanceWithUnit(distance: Float): String {
        return unitServiceRepository.getRoundedDistanceWithUnit(distance)
    }

    /**
     * Groups the trips by day, month or year depending on the span of the filter dates,
     * or else on the span between the first and the last trip.
     *
     * @return List<TripGroup>
     */
    suspend fun groupTrips(firstTrip: TripBOMyM?, lastTrip: TripBOMyM?): List<TripGroup> {
        val filterDates = tripsProviderRepository.filterDates
        // The filter span decides first: up to 31 days groups by day, over 365 by year, anything
        // in between by month. E.g. a 90-day filter gives month groups.
        if (filterDates != null && getDifferenceDays(filterDates.first, filterDates.second) <= 31) {
            return groupTripByDay()
        }
        if (filterDates != null && getDifferenceDays(filterDates.first, filterDates.second) > 365) {
            return groupTripByYear()
        }
        if (tripsProviderRepository.filterDates != null) {
            return groupTripByMonth()
        }
        // Without a filter, the span between the two trips' start dates decides, with the same
        // thresholds; a missing date counts as now.
        if (firstTrip != null && lastTrip != null) {
            try {
                if (getDifferenceDays(
                        firstTrip.carInfoStart?.dateInfo ?: Date(),
                        lastTrip.carInfoStart?.dateInfo ?: Date()
                    ) <= 31
                ) {
                    return groupTripByDay()
                }
                if (getDifferenceDays(
                        firstTrip.carInfoStart?.dateInfo ?: Date(),
                        lastTrip.carInfoStart?.dateInfo ?: Date()
                    ) > 365
                ) {
                    return groupTripByYear()
                }
            } catch (e: Exception) {
                // Any failure while measuring the span falls through to month grouping.
                MyMLogger.e(LogCategory.UX, e, "groupTrips failed: " + e.message)
            }
        }
        return groupTripByMonth()
    }

    val isOpel: Boolean
        get() = getCurrentBrandUseCase.isOpel()
    val isVauxhall: Boolean
        get() = getCurrentBrandUseCase.isVauxhall()
    val isDS: Boolean
        get() = getCurrentBrandUseCase.isDS()
    val isPeugeot: Boolean
        get() = getCurrentBrandUseCase.isPeugeot()

    val vin: String
        get() = carRepository.getSelectedCarVin()

    fun isCarUsingBTA(): Boolean {
        return tripsListRepository.isCarUsingBTA(selectedCar)
    }

    fun loadMoreTripsItem(oldestTrip: TripBOMyM?): Boolean {
        if (oldestTrip != null) {
            // Same rule as isShowAdapterLoaderFooter: false for a null trip or one starting before
            // the filter's start date, with missing dates counting as 0.
            tripsProviderRepository.filterDates?.let { filterDates ->
                if ((oldestTrip.carInfoStart?.dateInfo?.time ?: 0L) < (filterDates.first?.time ?: 0L)) {
                    return false
                }
            }
        } else {
            return false
        }
        return true
    }

    val selectedCar: UserCarMYM?
        get() = carRepository.getSelectedCar()

    /**
     * Check if input trips are the selected ones eligible for merging
     * @param selectedTripsList input list of selected trips
     * @param callback receives the result of the check
     */
    fun checkSelectionForMerging(
        selectedTripsList: List<TripBOMyM>,
        callback: CallBackListener<Int>
    ) {
        tripsListRepository.checkSelectionForMerging(selectedTripsList, callback)
    }

    fun getUserPreference(key: String): String? {
        return userPreferenceRepository.getUserPreference(key)
    }

    fun updateUserPreference(key: String, prefeValue: String): Boolean {
        return userPreferenceRepository.updateUserPreference(key, prefeValue)
    }

    fun mergeTrips(selectedTripsList: List<TripBOMyM>, callback: CallBackListener<TripBOMyM?>?) {
        pimsTripNDriveRepository.mergeTrips(
            selectedCar?.vin.toString(),
            selectedTripsList,
            callback
        )
    }

    fun getFilterDates(): Pair<Date, Date>? {
        return tripsProviderRepository.filterDates
    }

    fun updateTripCost(selectedTrip: TripBOMyM) {
        tripsListRepository.updateTripsCost(selectedTrip)
    }

    fun isTripCategoryValid(): Boolean {
        val tripCategories = tripCategoryRepository.getTripCategoryList(true)
        val filterCategories = tripsProviderRepository.filterCategories
        // True only when both are present and the filter holds fewer entries than the category
        // list.
        return filterCategories != null && tripCategories != null && filterCategories.size < tripCategories.size
    }

    fun getUserCarExtra(): UserCarMergeBO? {
        return carRepository.getSelectedCarMMX()
    }

    /**
     * Find the position of the given tripWrapper in a group.
     *
     * @param groupPosition The position of the group.
     * @param tripWrapper The TripBOMyM object to find.
     * @param items The list of groups.
     * @return The position of the tripWrapper in the group, or -1 if not found.
     */
    fun findTripPositionInGroup(
        groupPosition: Int,
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>
    ): Int {
        // Index 0 is never searched, matching findParentGroupPosition; a group position of 0 or -1
        // yields -1.
        if (groupPosition > 0) {
            val group = items[groupPosition]
            for (i in 0 until group.children.size) {
                if (group.children[i].idTrip == tripWrapper.idTrip) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Find the parent group position for the given tripWrapper.
     * This function iterates through the items list starting from index 1 and checks if the tripWrapper is a child of each group.
     * If a group is found that contains the tripWrapper as a child, the position of that group is returned.
     * If no parent group is found, -1 is returned.
     *
     * @param tripWrapper The TripBOMyM object for which to find the parent group position.
     * @return The index of the parent group containing the given tripWrapper, or -1 if no parent group is found.
     */
    fun findParentGroupPosition(
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>,
        getItems: ArrayList<TripGroup>,
    ): Int {
        // The bound comes from getItems but groups are read from items, so items must hold at
        // least as many entries as getItems. Index 0 is never checked.
        for (i in 1 until getItems.size) {
            val group: TripGroup = items[i]
            if (group.containsChildTrip(tripWrapper)) {
                return i
            }
        }
        return -1
    }

    fun checkSelectedTrips(tripWrappers: List<TripBOMyM>, selectedTrips: MutableSet<TripBOMyM>): Int {
        // Stale entries are collected first and removed afterwards, so the set is not modified
        // while it is iterated. Membership uses TripBOMyM equality.
        val tobeRemoved = selectedTrips.filter { it !in tripWrappers }
        selectedTrips.removeAll(tobeRemoved)
        return selectedTrips.size
    }

    /**
     * Calculate the position of a given TripBOMyM object in the provided items list.
     * The position includes the group headers and the tripWrapper position within the group.
     *
     * @param tripWrapper The TripBOMyM object for which to calculate the position.
     * @param items The list of TripGroup objects used for calculating the position.
     * @return The position of the tripWrapper object in the items list, including group headers.
     */
    fun calculatePosition(
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>,
        getItems: ArrayList<TripGroup>,
    ): Int {
        val parentGroupPosition = findParentGroupPosition(tripWrapper, items, getItems)
        // Counts from 1, then adds each earlier group's children plus 1 for its header, then the
        // index inside the parent group. E.g. with groups of 2 and 3 children before the parent
        // and the trip at index 1 in it: 1 + 3 + 4 + 1 = 9. A trip found in no group gives 1 +
        // (-1) = 0.
        var position = 1
        for (i in 0 until parentGroupPosition) {
            val group = items[i]
            position += group.childrenCount + 1 // +1 for the group header
        }
        position += findTripPositionInGroup(parentGroupPosition, tripWrapper, items)
        return position
    }



    /**
     * Copies in the set's iteration order.
     */
    fun getSelectedTripsList(selectedTrips: Set<TripBOMyM>):MutableList<TripBOMyM>{
        val list = mutableListOf<TripBOMyM>()
        for (trip in selectedTrips){
            list.add(trip)
        }
        return list

    }


    /**
    if groups: CAT1.CAT2: T1, T2, T3
    if selectedTrips= T1, T3
    return index of first selected trip as int, or 0 if none is selected
    */
    fun getMinSelectedIndex(selectedTrips: Set<TripBOMyM>, items : ArrayList<TripGroup>, getItems: ArrayList<TripGroup>):Int{
        // An empty selection yields 0. A trip found in no group also maps to 0 and so becomes the
        // minimum.
        return selectedTrips.map { tripWrapper ->
            calculatePosition(tripWrapper, items, getItems)
        }.minOrNull() ?: 0

    }

    fun getDistanceFormated(price: Float): String {
        return unitServiceRepository.getDistanceFormated(price)
    }

    fun getFormattedPrice(price: Float): String {
        return unitServiceRepository.getFormattedPrice(price)
    }

    val priceUnit: String
        get() = unitServiceRepository.priceUnit

    fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float): Float {
        return unitServiceRepository.getTripFuelCost(pricePerLiter, consumptionInL)
    }

    fun getAverageConso(distanceInKm: Float, volumeInL: Float): Float {
        return unitServiceRepository.getAverageConso(distanceInKm, volumeInL)
    }

    val averageConsumptionUnit: String
        get() = unitServiceRepository.averageConsumptionUnit

    val isHasShortTrips: Boolean
        get() = tripsProviderRepository.isHasShortTrips

    val trips: List<TripBOMyM>
        get() = tripsProviderRepository.trips

    val tripsToDelete: MutableList<TripBOMyM>
        get() = tripsListRepository.getTripsToDelete()


    val tripsToUpdate: MutableList<TripBOMyM>
        get() = tripsListRepository.getTripsUpdated()

    fun getLatestTrip(callback: CallBackListener<TripBOMyM?>?) {
        pimsTripNDriveRepository.getLatestTrip(selectedCar?.vin ?: "", callback)
    }

    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>?) {
        pimsTripNDriveRepository.getEarliestTrip(selectedCar?.vin ?: "", callback)
    }

    fun updateTrip(trip: TripBOMyM) {
        pimsTripNDriveRepository.updateTrip(trip)
    }

    val lastTripSeenTimeStamp: Long
        get() = tripsListRepository.getLastTripSeenTimeStamp()


    fun getUnseenTripsCount(callbackViewModel: (result: Int) -> Unit) {
        tripsProviderRepository.getUnseenTripsCountFiltered(selectedCar?.vin ?: "",
            object : CallBackListener<Int> {
                override fun invoke(result: Int) {
                    callbackViewModel(result)
                }
                override fun onError(error: Failure) {
                    // An error is reported to the caller as zero unseen trips.
                    callbackViewModel(0)
                }
            })
    }

    val unknowAdress: String
        get() = tripsListRepository.getUnknowAdress()

    fun clear() {
        tripsListRepository.clear()
    }

    fun getNewTripsObservable(): GenericObservable<TripBOMyM> {
        return pimsTripNDriveRepository.getTripObservable()
    }

    /**
     * Groups a list of trips by the day they occurred.
     *
     * This method sorts the trips by date and then groups them by day, storing them in a list of day groups.
     *
     * @return A list of day groups, each containing trips that occurred on the same day.
     */
    fun groupTripByDay(): List<TripGroup> {
        // Trips arrive latest first, so a new group opens each time the day changes; group ids run
        // from 0 upward in that order.
        val tripsToSort = sortTrips(tripsProviderRepository.trips.toMutableList())
        var dayGroup: TripGroup
        val daysGroup: MutableList<TripGroup> = mutableListOf()
        if (tripsToSort.isNotEmpty()) {
            var position = 0
            dayGroup = tripsListRepository.getDayGroup(tripsToSort[0].carInfoStart?.dateInfo ?: Date())
            dayGroup.id = position

            tripsToSort.forEach { trip ->
                decodeAddress(trip)
                // A trip without a start date is placed by the current time. Being sorted last, it
                // can open a group dated now, which sortedTripsGroup then moves to the front, out
                // of id order.
                if (!isSameDay(dayGroup.date ?: Date(), trip.carInfoStart?.dateInfo ?: Date())) {
                    daysGroup.add(dayGroup)
                    position++
                    dayGroup = tripsListRepository.getDayGroup(trip.carInfoStart?.dateInfo ?: Date())
                    dayGroup.id = position
                    dayGroup.addChildTrip(trip)
                } else {
                    dayGroup.addChildTrip(trip)
                }
            }
            daysGroup.add(dayGroup)
        }
        return sortedTripsGroup(daysGroup)
    }

    /**
     * Only fills addresses that are still null. Every grouping method calls this for each trip, so
     * grouping also resolves missing addresses from coordinates.
     */
    fun decodeAddress(trip: TripBOMyM) {
        trip.carInfoStart?.let {
            if (it.address == null)
                it.address = mapUtils.getAddressFromGeocode(it.latitude, it.longitude)
        }
        trip.carInfoEnd?.let {
            if (it.address == null)
                it.address = mapUtils.getAddressFromGeocode(it.latitude, it.longitude)
        }
    }

    /**
     * Get The list of trip by month group
     *
     * @return List<TripGroup>List<TripGroup>
     */
    fun groupTripByMonth(): List<TripGroup> {
        // Same scheme as groupTripByDay, split by calendar month.
        val tripsToSort = sortTrips(tripsProviderRepository.trips.toMutableList())
        var position = 0
        var monthGroup: MonthGroup
        val monthsGroup: MutableList<TripGroup> = mutableListOf()
        if (tripsToSort.isNotEmpty()) {
            monthGroup = tripsListRepository.getMonthGroup(tripsToSort[0].carInfoStart?.dateInfo ?: Date())
            monthGroup.id = position

            tripsToSort.forEach { trip ->
                decodeAddress(trip)
                if (!isSameMonth(monthGroup.date, trip.carInfoStart?.dateInfo ?: Date())) {
                    monthsGroup.add(monthGroup)
                    position++
                    monthGroup = tripsListRepository.getMonthGroup(trip.carInfoStart?.dateInfo ?: Date())
                    monthGroup.id = position
                    monthGroup.addChildTrip(trip)
                } else {
                    monthGroup.addChildTrip(trip)
                }
            }
            monthsGroup.add(monthGroup)
        }
        return sortedTripsGroup(monthsGroup)
    }

    /**
     * Get The list of trip by year group
     *
     * @return List<TripGroup>List<TripGroup>
     */
    fun groupTripByYear(): List<TripGroup> {
        // Same scheme as groupTripByDay, split by calendar year.
        val tripsToSort = sortTrips(tripsProviderRepository.trips.toMutableList())
        var position = 0
        var yearGroup: TripGroup
        val yearsGroup: MutableList<TripGroup> = mutableListOf()
        if (tripsToSort.isNotEmpty()) {
            yearGroup = tripsListRepository.getYearGroup(tripsToSort[0].carInfoStart?.dateInfo ?: Date())
            yearGroup.id = position

            tripsToSort.forEach { trip ->
                decodeAddress(trip)
                if (!isSameYear(yearGroup.date ?: Date(), trip.carInfoStart?.dateInfo ?: Date())) {
                    yearsGroup.add(yearGroup)
                    position++
                    yearGroup = tripsListRepository.getYearGroup(trip.carInfoStart?.dateInfo ?: Date())
                    yearGroup.id = position
                    yearGroup.addChildTrip(trip)
                } else {
                    yearGroup.addChildTrip(trip)
                }
            }
            yearsGroup.add(yearGroup)
        }
        return sortedTripsGroup(yearsGroup)
    }

    private fun sortedTripsGroup(tripsGroup: List<TripGroup>): List<TripGroup> {
        // Groups are ordered latest date first, and each group's children are re-sorted in place.
        val sortedTripsGroup = tripsGroup.sortedByDescending { it.date }
        for (group in sortedTripsGroup) {
            // sort date trips
            sortTrips(group.children)
        }
        return sortedTripsGroup
    }

    /**
     * Sorts the trips by start date, latest first; trips without a start date come last.
     */
    private fun sortTrips(trips: MutableList<TripBOMyM>): MutableList<TripBOMyM> {
        trips.sortWith(nullsLast(compareByDescending<TripBOMyM> { it.carInfoStart?.dateInfo }))
        return trips
    }

    /**
     * Verify that VIN id valid
     *
     * @param carProtocolSuccessData data holding the vehicle identification number and the trip ids
     * @return true if it is valid
     */
    fun isVinValid(carProtocolSuccessData: CarProtocolSuccessData): Boolean {
        // True only with at least one trip id and a VIN equal to the selected car's, ignoring
        // case.
        return !carProtocolSuccessData.tripIds
            .isEmpty() && carProtocolSuccessData.vin.equals(
            (selectedCar?.vin ?: ""), ignoreCase = true
        )
    }

    /**
     * Verify whether trip data are invalid
     *
     * @param trip trip values
     * @return true if it is invalid
     */
    fun isTripInvalid(trip: TripBOMyM): Boolean {
        return tripsProviderRepository.isTripInvalid(trip)
    }

    fun isCoordStartValid(trip: TripBOMyM): Boolean {
        // A trip without start info is checked as coordinates 0, 0.
        return mapUtils.isValidCoordinates(
            trip.carInfoStart?.latitude ?: 0F,
            trip.carInfoStart?.longitude ?: 0F
        )
    }

    fun isCoordEndValid(trip: TripBOMyM): Boolean {
        // A trip without end info is checked as coordinates 0, 0.
        return mapUtils.isValidCoordinates(
            trip.carInfoEnd?.latitude ?: 0F,
            trip.carInfoEnd?.longitude ?: 0F
        )
    }

    fun deleteTrip(tripWrapper: TripBOMyM) {
        tripsProviderRepository.deleteTrip(tripWrapper)
    }

    val filterCategories: Set<Int>?
        get() = tripsProviderRepository.filterCategories

    fun hasCategoryFilter(catagory: TripCategoryMyM): Boolean {
        return tripsProviderRepository.hasCategoryFilter(catagory)
    }

    fun getImportedTripsObservable(): GenericObservable<TripImportResult>? {
        return pimsTripNDriveRepository.getImportedTripsObservable()
    }
}
