/*
 * Holds the dashboard tab's state for its fragment and fills it from the dashboard use case and
 * several observable use cases. A refresh fetches the latest trip, then the earliest trip, then
 * the tab data built from the latest trip. It reports progress through dataLoaded, tripsLoaded and
 * tabLoaded by way of refreshing. Listener objects registered on new trips, imported trips,
 * privacy status and selected-car changes push results into LiveData with postValue or trigger
 * reloads, and onCleared removes them. A new trip of type CURRENT reloads the latest trip and
 * compares its end time with the phone clock to decide on the head-unit time banner.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DashboardTabData
import com.base.domain.entities.TripBOMyM
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetImportedTripsObservableUseCase
import com.base.domain.usecases.GetNewTripsObservableUseCase
import com.base.domain.usecases.GetPrivacyStatusObservableUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.TripTimeDifferenceHeadUnitBannerButtonUseCase
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.datasources.impl.pims.models.TripType
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * dashboardTabFragmentUseCase is internal rather than private, so other code in the same module
 * can call it directly through this view model.
 */
class DashboardTabFragmentViewModel(
    internal val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val eligibilityUseCase: EligilityUseCase,
    private val getNewTripsObservableUseCase: GetNewTripsObservableUseCase,
    private val getImportedTripsObservableUseCase: GetImportedTripsObservableUseCase,
    private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
    private val tripBannerButtonUseCase: TripTimeDifferenceHeadUnitBannerButtonUseCase,
    private val getPrivacyStatusObservableUseCase: GetPrivacyStatusObservableUseCase
) : BaseFragmentViewModel() {
    /**
     * dataLoaded and tripsLoaded start false and change only through refreshing, which posts the
     * negation of its second argument to both of them.
     */
    val dataLoaded = MutableLiveData(false)
    val tripsLoaded = MutableLiveData(false)

    /**
     * _dashboardTabData is internal, so the module can write it; inside this class it is only
     * posted at the end of a successful refresh chain.
     */
    internal val _dashboardTabData = MutableLiveData<DashboardTabData>()
    val dashboardTabData: LiveData<DashboardTabData> = _dashboardTabData

    /**
     * Both trips are written by the refresh chain; latestTrip is also written by getLatestTripData
     * and is passed to updateLastTripSeenDate. Either can be null when the use case finds no trip.
     */
    var latestTrip: TripBOMyM? = null
    var earliestTrip: TripBOMyM? = null

    private val _isFilterIconFull = MutableLiveData<Boolean>()
    val isFilterIconFull: LiveData<Boolean> = _isFilterIconFull

    private val _displayInvalidTripYear = MutableLiveData<Boolean>()
    val displayInvalidTripYear: LiveData<Boolean> = _displayInvalidTripYear

    private val _displayInvalidTripsSnackbar = MutableLiveData<Boolean>()
    val displayInvalidTripsSnackbar: LiveData<Boolean> = _displayInvalidTripsSnackbar

	/**
	 * Fed only by getNewTripCallBackListener; subscribeToNewTrips returns this same instance on
	 * every call.
	 */
	private val newTripsObservable = MutableLiveData<TripBOMyM>()

    /**
     * True asks for the head-unit time banner and false hides it. A value is posted only for a
     * known trip end time within the cases checked in showTimeDifferenceHeadUnitBanner.
     */
    private val _hasDifferenceBetweenHeadUnitAndPhone = MutableLiveData<Boolean>()
    val hasDifferenceBetweenHeadUnitAndPhone: LiveData<Boolean> get() = _hasDifferenceBetweenHeadUnitAndPhone

    private val _privacyState = MutableLiveData<String>()
    val privacyState: LiveData<String> get() = _privacyState

    /**
     * Holds the negation of the refreshing flag, so it is false while a refresh is in progress.
     */
    val tabLoaded = MutableLiveData(false)

    override fun viewReady() {
        super.viewReady()
        refresh(forceReload = false)
    }

    fun subscribeToNewTrips(): LiveData<TripBOMyM> {
        // The listener is cleared before it is observed, so a repeat call starts again from no
        // registration of it.
        unSubscribeToNewTrips()
        getNewTripsObservableUseCase().observe(getNewTripCallBackListener)
        return newTripsObservable
    }

    private fun unSubscribeToNewTrips() {
        getNewTripsObservableUseCase().clearObserver(getNewTripCallBackListener)
    }

    /**
     * Refresh the informations displayed on the current Dashboard tab
     * @param forceReload Did the user explicitly request to refresh the View.
     * if false, it will only reload the database BO trips if needed
     * if true, it will explicitly reload the trips from the BO BTA API.
     */
    fun refresh(forceReload: Boolean) {
        // On a car not using BTA, both values of forceReload lead to the same local refresh.
        if (dashboardTabFragmentUseCase.isCarUsingBTA()) {
            if (forceReload) {
                // User explicitly requested a refresh. BO calls.
                refreshing(true)
                // The UI is rebuilt only after the back-office update calls back, so on this path
                // the tab stays in the refreshing state until then.
                dashboardTabFragmentUseCase.updateBTATripsFromBO { refresh() }
            } else {
                // automatic refresh without a user input. It will update the View regardless,
                // then reload trips from BO (and eventually refresh the UI) if no request has been made in another controller
                refresh()
                // The local refresh starts first, so the tab shows stored data at once, and the
                // back-office reload check only follows it.
                dashboardTabFragmentUseCase.checkBTAReloadFromBO()
            }
        } else
            refresh()
    }

    /**
     * Refresh the informations displayed on the current Dashboard tab
     */
    private fun refresh() {
        // The three use-case calls are nested, so each starts only after the previous callback
        // succeeds. Any error stops the chain and closes the refreshing state.
        refreshing(true)
        dashboardTabFragmentUseCase.getLatestTrip(object : CallBackListener<TripBOMyM?> {
            override fun invoke(latestTrip: TripBOMyM?) {
                this@DashboardTabFragmentViewModel.latestTrip = latestTrip
                dashboardTabFragmentUseCase.getEarliestTrip(object : CallBackListener<TripBOMyM?> {
                    override fun invoke(earliestTrip: TripBOMyM?) {
                        this@DashboardTabFragmentViewModel.earliestTrip = earliestTrip
                        // The tab data is built from the latest trip only; earliestTrip is stored
                        // but not passed on.
                        dashboardTabFragmentUseCase.invoke(latestTrip) { response ->
                            var dataAndTripsLoaded = false
                            // Example: a non-empty view with 3 trips gives true, which refreshing
                            // posts as false to dataLoaded and tripsLoaded. An empty view or 0
                            // trips gives false, which is posted to both as true.
                            if (!response.dashboardTabEmptyViewData.isEmpty && getTripsNumberForCurrentCar() > 0) {
                                dataAndTripsLoaded = true
                            }
                            refreshing(false, dataAndTripsLoaded)
                            _dashboardTabData.postValue(response)
                        }
                    }

                    // latestTrip has already been replaced at this point, even though the chain
                    // stops here.
                    override fun onError(error: Failure) {
                        refreshing(false, false)
                        MyMLogger.e("getEarliestTrip error: " + error.errorCode + ":" + error.errorLabel)
                    }
                })
            }

            override fun onError(error: Failure) {
                refreshing(false, false)
                MyMLogger.e("getLatestTrip error: " + error.errorCode + ":" + error.errorLabel)
            }
        })
    }

    /**
     * Example: refreshing(true) only posts false to tabLoaded, while refreshing(false, false)
     * posts true to all three. postValue lets this run from any callback thread.
     */
    internal fun refreshing(isrefreshing: Boolean, needLoadDataAndTrips: Boolean? = null) {
        needLoadDataAndTrips?.let { dataAndTripsLoaded ->
            dataLoaded.postValue(!dataAndTripsLoaded)
            tripsLoaded.postValue(!dataAndTripsLoaded)
        }
        tabLoaded.postValue(!isrefreshing)
    }

    fun onInitNoTripWithBTAActivatedClick() {
        launch {
            // The use-case call runs on the Default dispatcher, off the main thread, inside the
            // view model's coroutine.
            withContext(Dispatchers.Default) {
                dashboardTabFragmentUseCase.onInitNoTripWithBTAActivated(null)
            }
        }
    }

    fun isHasShortTrips(): Boolean = dashboardTabFragmentUseCase.isHasShortTrips()

    fun getTripsNumberForCurrentCar(): Int = dashboardTabFragmentUseCase.getTripsNumberForCurrentCar()

    fun updateLastTripSeenDate() {
        dashboardTabFragmentUseCase.updateLastTripSeenDate(latestTrip)
    }

    fun checkFilterIcon() {
        // Uses setValue, which LiveData allows only on the main thread, unlike the postValue calls
        // from callbacks.
        _isFilterIconFull.value = dashboardTabFragmentUseCase.isFilterIconFull()
    }

    fun checkInvalidTripsAndTripYear() {
        // In the returned pair, first drives the invalid-year flag and second drives the
        // invalid-trips snackbar flag.
        val response = dashboardTabFragmentUseCase.checkInvalidTripsAndTripYear()
        _displayInvalidTripYear.value = response.first
        _displayInvalidTripsSnackbar.value = response.second
    }

    fun setDrivingDataVisible(setDriving: Boolean) {
        dashboardTabFragmentUseCase.setDrivingDataVisible(setDriving)
    }

    fun isDs() = getCurrentBrandUseCase.isDS()

    fun isPeugeot() = getCurrentBrandUseCase.isPeugeot()

    override fun onCleared() {
        super.onCleared()
        getSelectedCarChangeObservableUseCase().clearObserver(vehicleChangeCallback)
        getPrivacyStatusObservableUseCase().clearObserver(observePrivacyStateCallBack)
        getImportedTripsObservableUseCase().clearObserver(importedTripsObserver)
        unSubscribeToNewTrips()
        // The new-trips observable carries two listeners, one from subscribeToNewTrips and one
        // from observeTripType, so both are removed.
        getNewTripsObservableUseCase().clearObserver(tripTypeObserver)
    }

    /**
     * Runs after the property initializers written above it but before those written below. The
     * listener objects declared further down are still null here.
     */
    init {
        observeSelectedVehicleChange()
    }

    fun getEarliestTrip(
        callback: CallBackListener<TripBOMyM?>
    ) = dashboardTabFragmentUseCase.getEarliestTrip(callback)

    /**
     * A null VIN from the use case becomes an empty string.
     */
    fun getVin(): String = dashboardTabFragmentUseCase.getVin().orEmpty()

    fun isBSRFEligible(): Boolean = eligibilityUseCase.isBsfrEligible()

    override fun observeSelectedVehicleChange() {
        getSelectedCarChangeObservableUseCase().observe(vehicleChangeCallback)
    }

    fun observeTripType() {
        // Unlike the other observe methods, this one is not guarded against being called twice.
        getNewTripsObservableUseCase.invoke().observe(tripTypeObserver)
    }

    fun observeImportedTrips() {
        getImportedTripsObservableUseCase().observe(importedTripsObserver)
    }

    fun observePrivacyStatus() {
        getPrivacyStatusObservableUseCase().observe(observePrivacyStateCallBack)
    }

    fun getDoNotShowBannerButton(): Boolean {
        return tripBannerButtonUseCase.doNotShowBannerButton
    }

    fun setDoNotShowBannerButton(clickedOnNoButton: Boolean) {
        tripBannerButtonUseCase.setDoNotShowBannerButton(clickedOnNoButton)
    }

    /**
     * Each listener is one fixed instance, so the same object passed to observe can later be given
     * to clearObserver.
     */
    private val observePrivacyStateCallBack = object : CallBackListener<String> {
        override fun invoke(result: String) {
            _privacyState.postValue(result)
        }

        override fun onError(error: Failure) {
            MyMLogger.e("observePrivacyStateCallBack error: " + error.errorCode + ":" + error.errorLabel)
        }
    }

    private val getNewTripCallBackListener = object : CallBackListener<TripBOMyM> {
        override fun invoke(result: TripBOMyM) {
            newTripsObservable.postValue(result)
        }

        // Errors from this stream are dropped, so newTripsObservable keeps its last value.
        override fun onError(error: Failure) {
        }
    }

    private val tripTypeObserver = object : CallBackListener<TripBOMyM>{
        override fun invoke(result: TripBOMyM) {
            // Trips of other types are ignored; only a CURRENT trip reloads the latest trip and
            // rechecks the banner.
            if (result.tripType == TripType.CURRENT) {
                getLatestTripData()
            }
        }

        override fun onError(error: Failure) {

        }
    }

    private val importedTripsObserver = object : CallBackListener<TripImportResult> {
        override fun invoke(result: TripImportResult) {
            // Imported trips force a reload from the BO.
            refresh(true)
        }

        override fun onError(error: Failure) {
            MyMLogger.e("Error in importedTripsObserver : $error")
        }
    }

    fun getLatestTripData() {
        launch {
            // Updates only latestTrip and the banner flag; the tab data and loaded flags are left
            // as they are unless an error occurs.
            dashboardTabFragmentUseCase.getLatestTrip(object : CallBackListener<TripBOMyM?> {
                override fun invoke(latestTrip: TripBOMyM?) {
                    this@DashboardTabFragmentViewModel.latestTrip = latestTrip

                    val endTime : Date? = latestTrip?.carInfoEnd?.dateInfo
                    showTimeDifferenceHeadUnitBanner(endTime)
                }

                override fun onError(error: Failure) {
                    // The error path posts true to tabLoaded, dataLoaded and tripsLoaded even
                    // though no refresh was started here.
                    refreshing(false, false)
                    MyMLogger.e("getLatestTrip error: " + error.errorCode + ":" + error.errorLabel)
                }
            })
        }
    }

    /**
     * A null date posts nothing, so the banner flag keeps its previous value.
     */
    internal fun showTimeDifferenceHeadUnitBanner(result: Date?) {

        var latesttripdata: Long? = null
        MyMLogger.i("latest trip data ${result?.time}")

        if (result != null) {
            latesttripdata = result?.time
        }

        val date = Calendar.getInstance().time
        // The phone's current time in epoch milliseconds, taken from the default Calendar.
        val tripdateOject = date?.time!!

        if (latesttripdata != null) {

            // Long division truncates toward zero. Example: an end 90 minutes ago gives 5,400,000
            // ms and 1 hour, while an end 30 minutes in the future gives -1,800,000 ms and 0
            // hours.
            val diff = tripdateOject - latesttripdata!!
            val seconds = diff / 1000
            val minutes = seconds / 60
            val hours = minutes / 60
            MyMLogger.i("Hours difference in the app from head-unit ${hours}")

            // Head-unit clock differs from the phone by at least one hour
            if ((hours >= 1L || hours < 0L) && getDoNotShowBannerButton()){
                // True is posted only when getDoNotShowBannerButton also returns true. Otherwise
                // nothing is posted for an end time an hour or more away, and the previous value
                // remains.
                _hasDifferenceBetweenHeadUnitAndPhone.postValue(true)
            }

            // An end time from 59 minutes ahead to 59 minutes ago yields 0 hours and always hides
            // the banner, whatever the button setting is.
            if (0L <= hours && hours < 1L){
                _hasDifferenceBetweenHeadUnitAndPhone.postValue(false)
            }
        }

    }

}
