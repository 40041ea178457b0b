/*
 * Backs a trips list screen by exposing LiveData streams for the UI and passing most queries and
 * edits straight to TripsListUseCase. The main data path is reloadTrips: it fetches the latest
 * trip, then the earliest trip, then groups trips between them off the main thread and posts the
 * groups and a loading flag. The earliest trip found there is kept as shared state, and
 * loadMoreTripItems reuses it for paging. Listeners for new and imported trips forward results
 * into LiveData once observeNewTrip has registered them. A vehicle-change listener is registered
 * in init and removed in onCleared.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripGroup
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TripsListFragmentViewModel(
    private val tripsListUseCase: TripsListUseCase, private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
    private val getDistanceToMiUseCase: GetDistanceToMiUseCase
) : BaseFragmentViewModel() {

    /**
     * Null until a reloadTrips call gets a result from the earliest-trip lookup. loadMoreTripItems
     * passes it as-is, so paging before a reload finishes hands the use case null.
     */
    var earliestTrip: TripBOMyM? = null
        private set
    private val _tripsList = MutableLiveData<List<TripGroup>>()
    val tripsList: LiveData<List<TripGroup>> = _tripsList

    private val _loadMoreItems = MutableLiveData<Boolean>()
    val loadMoreItems: LiveData<Boolean> = _loadMoreItems

    private val _updatedTrip = MutableLiveData<TripBOMyM>()

    val updatedTrip: LiveData<TripBOMyM> = _updatedTrip

    private val _removeTrip = MutableLiveData<TripBOMyM>()

    val removeTrip: LiveData<TripBOMyM> = _removeTrip

    private val _updateTrip = MutableLiveData<TripBOMyM>()

    val updateTrip: LiveData<TripBOMyM> = _updateTrip

    private var _onTripClicked = MutableLiveData<TripBOMyM>()

    var onTripClicked: LiveData<TripBOMyM> = _onTripClicked

    private var _onTripSelected = MutableLiveData<Int>()

    var onTripSelected: LiveData<Int> = _onTripSelected

    private val _startAddressUpdatedWrapper = MutableLiveData<TripBOMyM>()

    val startAddressUpdatedWrapper: LiveData<TripBOMyM> = _startAddressUpdatedWrapper

    private val _endAddressUpdatedWrapper = MutableLiveData<TripBOMyM>()

    val endAddressUpdatedWrapper: LiveData<TripBOMyM> = _endAddressUpdatedWrapper

    private val _newTripsImportedData = MutableLiveData<TripImportResult>()

    val newTripsImportedData: LiveData<TripImportResult> = _newTripsImportedData

    private val _newTripsReceived = MutableLiveData<TripBOMyM>()

    val newTripsReceived: LiveData<TripBOMyM> = _newTripsReceived

    private val _showActionMode = MutableLiveData<Boolean>()

    val showActionMode: LiveData<Boolean> = _showActionMode

    /**
     * Starts false. reloadTrips sets it false first and true on each exit: success, either lookup
     * error, or an exception thrown while starting the lookup.
     */
    private val _dataLoaded = MutableLiveData(false)
    val dataLoaded: LiveData<Boolean> = _dataLoaded
    /**
     * Kept as a field so observeNewTrip can remove and re-add this same instance. It assigns value
     * directly, which LiveData only allows on the main thread, so the observable must deliver
     * there. Errors are not forwarded, so the LiveData keeps its last import result.
     */
    private val importTripsObserver = object : CallBackListener<TripImportResult> {
        override fun invoke(import: TripImportResult) {
            _newTripsImportedData.value= import

        }

        override fun onError(error: Failure) {

        }
    }

    /**
     * Same pattern as importTripsObserver: the stored instance is re-registered by observeNewTrip,
     * and results are set on the calling thread with value. Failures leave newTripsReceived
     * unchanged.
     */
    private val newTripsObserver = object : CallBackListener<TripBOMyM> {
        override fun invoke(result: TripBOMyM) {
            _newTripsReceived.value= result
        }

        override fun onError(error: Failure) {

        }
    }

    /**
     * Registers the vehicle-change listener as soon as the ViewModel exists. onCleared undoes this
     * registration.
     */
    init {
      observeSelectedVehicleChange()
    }

    fun getFilteredDateLabel() = tripsListUseCase.getFilteredDateLabel()
    fun getFilterDateLabelResId() = tripsListUseCase.getFilterDateLabelResId()
    fun updateTripCategoryFilters() {
        tripsListUseCase.updateTripCategoryFilters()
    }
    fun getSelectedCar() = tripsListUseCase.selectedCar

    fun resetUnseenState() {
        tripsListUseCase.resetUnseenState()
    }

    fun isOpel() = tripsListUseCase.isOpel
    fun isVauxhall() = tripsListUseCase.isVauxhall
    fun isDS() = tripsListUseCase.isDS
    fun isPeugeot() = tripsListUseCase.isPeugeot
    fun initActionModeToolbarCategories() = tripsListUseCase.initActionModeToolbarCategories()
    /**
     * The passed trip object is changed before the use case is called, so any list or adapter
     * holding the same instance sees the new category at once.
     */
    fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM) {
        trip.category = category
        tripsListUseCase.updateTripCategory(trip, category)
    }

    fun initActionModeToolbarCategory(): Boolean {
        return tripsListUseCase.initActionModeToolbarCategory()
    }

    fun setVin() {
        tripsListUseCase.setVin()
    }

    fun setTripsForFilter() {
        // The callback only logs the size of the filtered list. Nothing is posted to the UI from
        // here.
        tripsListUseCase.setTripsForFilter { response -> MyMLogger.i(LogCategory.UX, "filter list size: " + response.size) }
    }

    fun reloadTrips() {
        // Runs on Dispatchers.Default, so every LiveData write in this chain uses postValue rather
        // than value.
        launch {
            withContext(Dispatchers.Default) {
                try {
                    _dataLoaded.postValue(false)
                    // The calls are nested so that grouping starts only after both ends are known:
                    // latest trip first, then earliest trip, then groupTrips. For example, if the
                    // latest lookup fails, the earliest lookup never runs and tripsList keeps its
                    // old value.
                    tripsListUseCase.getLatestTrip(object : CallBackListener<TripBOMyM?> {
                        override fun invoke(latestTrip: TripBOMyM?) {
                            getEarliestTrip(object : CallBackListener<TripBOMyM?> {
                                override fun invoke(result: TripBOMyM?) {
                                    earliestTrip = result

                                    // The callback may run on whatever thread the use case
                                    // chooses, so grouping is moved into a new coroutine on
                                    // Default to keep it off the main thread.
                                    launch {
                                        withContext(Dispatchers.Default) {
                                            // Either bound may be null, since both lookups report
                                            // TripBOMyM?. groupTrips receives them exactly as
                                            // returned.
                                            _tripsList.postValue(
                                                tripsListUseCase.groupTrips(
                                                    earliestTrip,
                                                    latestTrip
                                                )
                                            )
                                            // Posted after the list, so an observer that reacts to
                                            // dataLoaded becoming true has the new groups queued
                                            // before it.
                                            _dataLoaded.postValue(true)
                                        }
                                    }
                                }

                                // earliestTrip is not touched on this path, so loadMoreTripItems
                                // keeps using the value from an earlier successful reload.
                                override fun onError(error: Failure) {
                                    _dataLoaded.postValue(true)
                                    MyMLogger.e(
                                        LogCategory.PIMS,
                                        "Pims Earliest error: ${error.errorCode}:${error.errorLabel}"
                                    )
                                }
                            })
                        }

                        override fun onError(error: Failure) {
                            _dataLoaded.postValue(true)
                            MyMLogger.e(
                                LogCategory.PIMS,
                                "Pims LatestTrip error: ${error.errorCode}:${error.errorLabel}"
                            )
                        }
                    })
                } catch (e: Exception) {
                    _dataLoaded.postValue(true)
                    MyMLogger.e(LogCategory.UX, e, "reloadTrips: ${e.message}")
                }
            }

        }
    }

    fun getTrips() = tripsListUseCase.trips


    fun isCarUsingBTA(): Boolean {
        return tripsListUseCase.isCarUsingBTA()
    }

    fun loadMoreTripItems() {
        // Assigned with value, so this must be called on the main thread.
        _loadMoreItems.value = tripsListUseCase.loadMoreTripsItem(earliestTrip)
    }

    fun checkSelectionForMerging(
        selectedTripsList: List<TripBOMyM>,
        callback: CallBackListener<Int>
    ) {
        tripsListUseCase.checkSelectionForMerging(selectedTripsList, callback)
    }

    fun mergeTrips(selectedTripsList: List<TripBOMyM>, callback: CallBackListener<TripBOMyM?>?) {
        tripsListUseCase.mergeTrips(selectedTripsList, callback)
    }

    fun updateTripCost(tripsCost: String, selectedTrips: Set<TripBOMyM>) {
        // Each trip is changed in place, saved, and then emitted with value. Because value
        // dispatches at once to active observers, each trip in the set reaches updatedTrip
        // observers one after another, and none are merged.
        selectedTrips.forEach { tripWrapper ->
            tripWrapper.pricePerLiter = tripsCost.toFloat()
            tripsListUseCase.updateTripCost(tripWrapper)
            _updatedTrip.value = tripWrapper
        }
    }

    fun isTripCategoryValid() =
        tripsListUseCase.isTripCategoryValid()

    fun getDistanceUnit() = tripsListUseCase.distanceUnit

    fun getRoundedDistanceWithUnit(distance: Float) =
        tripsListUseCase.getRoundedDistanceWithUnit(distance)

    fun getUserPreference(key: String) = tripsListUseCase.getUserPreference(key)

    fun updateUserPreference(key: String, prefeValue: String): Boolean {
        return tripsListUseCase.updateUserPreference(key, prefeValue)
    }

    fun getUserCar() = tripsListUseCase.getUserCarExtra()

    fun findTripPositionInGroup(
        groupPosition: Int,
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>
    ) = tripsListUseCase.findTripPositionInGroup(groupPosition, tripWrapper, items)

    fun findParentGroupPosition(
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>,
        getItems: ArrayList<TripGroup>
    ) = tripsListUseCase.findParentGroupPosition(tripWrapper, items, getItems)

    fun checkSelectedTrips(tripWrappers: List<TripBOMyM>, selectedTrips: MutableSet<TripBOMyM>) =
        tripsListUseCase.checkSelectedTrips(tripWrappers, selectedTrips)

    fun updateTrip(trip: TripBOMyM) {
        tripsListUseCase.updateTrip(trip)
    }

    fun calculatePosition(
        tripWrapper: TripBOMyM,
        items: ArrayList<TripGroup>,
        getItems: ArrayList<TripGroup>
    ) =
        tripsListUseCase.calculatePosition(tripWrapper, items, getItems)

    fun getSelectedTripsList(selectedTrips: Set<TripBOMyM>) =
        tripsListUseCase.getSelectedTripsList(selectedTrips)

    fun getMinSelectedIndex(
        selectedTrips: Set<TripBOMyM>,
        items: ArrayList<TripGroup>,
        getItems: ArrayList<TripGroup>
    ) = tripsListUseCase.getMinSelectedIndex(selectedTrips, items, getItems)

    fun getAverageConso(distanceInKm: Float, volumeInL: Float) =
        tripsListUseCase.getAverageConso(distanceInKm, volumeInL)

    fun getTripFuelCost(pricePerLiter: Float, consumptionInL: Float) =
        tripsListUseCase.getTripFuelCost(pricePerLiter, consumptionInL)

    fun getFormattedPrice(price: Float) =
        tripsListUseCase.getFormattedPrice(price)

    fun getPriceUnit() = tripsListUseCase.priceUnit

    fun getDistanceFormated(price: Float) = tripsListUseCase.getDistanceFormated(price)

    fun getAverageConsumptionUnit() = tripsListUseCase.averageConsumptionUnit

    fun isHasShortTrips() = tripsListUseCase.isHasShortTrips

    fun hasCategoryFilter(catagory:TripCategoryMyM)=tripsListUseCase.hasCategoryFilter(catagory)

    fun deleteTrip(tripWrapper: TripBOMyM) {
        tripsListUseCase.deleteTrip(tripWrapper)
    }

    fun getFilterCategories() = tripsListUseCase.filterCategories

    fun isCoordStartValid(trip: TripBOMyM) = tripsListUseCase.isCoordStartValid(trip)

    fun isCoordEndValid(trip: TripBOMyM) = tripsListUseCase.isCoordEndValid(trip)

    fun isTripInvalid(trip: TripBOMyM) = tripsListUseCase.isTripInvalid(trip)

    fun checkTripsToDelete() {
        // A null list means there is nothing to emit. Otherwise each trip is emitted one at a time
        // through removeTrip, and the list is then emptied so the next call does not emit the same
        // trips again.
        tripsListUseCase.tripsToDelete?.let { tripsToDelete ->
            tripsToDelete.forEach {
                _removeTrip.value = it
            }
            tripsToDelete.clear()
        }
    }

    fun checkTripsToUpdate() {
        // Works like checkTripsToDelete: each pending trip is emitted through updateTrip, then the
        // use case's list is cleared so the same update is not sent twice.
        tripsListUseCase.tripsToUpdate?.let { tripsToUpdate ->
            tripsToUpdate.forEach {
                _updateTrip.value = it
            }
            tripsToUpdate.clear()
        }
    }

    fun onTripClicked(tripWrapper: TripBOMyM) {
        _onTripClicked.value = tripWrapper
    }

    fun onTripSelected(size: Int) {
        _onTripSelected.value = size
    }

    fun getLastTripSeenTimeStamp() = tripsListUseCase.lastTripSeenTimeStamp

    fun observeNewTrip() {
        // Each stored listener is removed before it is observed again, so calling this on each
        // screen start re-registers the same instance. If the imported-trips observable is null,
        // neither step happens for imports.
        tripsListUseCase.getNewTripsObservable().clearObserver(newTripsObserver)
        tripsListUseCase.getNewTripsObservable().observe(newTripsObserver)
        tripsListUseCase.getImportedTripsObservable()?.clearObserver(importTripsObserver)
        tripsListUseCase.getImportedTripsObservable()?.observe(importTripsObserver)
    }

    fun isOpelVauxhall(): Boolean {
        // True only when both flags are true at once. For example, isOpel true and isVauxhall
        // false gives false.
        return isOpel() && isVauxhall()
    }

    fun clear() {
        tripsListUseCase.clear()
    }

    fun showActionMode(isShowActionMode: Boolean) {
        _showActionMode.value = isShowActionMode
    }

    /**
     * Also used by reloadTrips as its second step. The callback receives null or a trip, or
     * onError.
     */
    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>) {
        tripsListUseCase.getEarliestTrip(callback)
    }

    fun getVin(): String {
        return tripsListUseCase.vin
    }

    override fun observeSelectedVehicleChange() {
        // Listens to the observable returned by invoke(). onCleared calls invoke() again to remove
        // vehicleChangeCallback, so the removal reaches this registration only if invoke() returns
        // the same observable both times.
        getSelectedCarChangeObservableUseCase.invoke().observe(vehicleChangeCallback)
    }

    override fun onCleared() {
        super.onCleared()
        getSelectedCarChangeObservableUseCase.invoke().clearObserver(vehicleChangeCallback)
    }

    /**
     * Converts through the injected use case and returns the result's toString, with no rounding
     * or unit added here.
     */
    fun getRoundedDistanceMI(distance: Float) =
        getDistanceToMiUseCase.invoke(distance).toString()

    fun getUnknowAdress() = tripsListUseCase.unknowAdress
}
