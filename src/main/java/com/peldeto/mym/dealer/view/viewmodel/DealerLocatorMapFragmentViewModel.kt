/*
 * Holds the dealer-locator map screen's state: many flags and selections that the fragment writes
 * through setter-style methods and reads back, plus LiveData streams it observes. Dealer searches
 * around a coordinate run in a coroutine started with launch, and each search publishes either the
 * found data or an error. Once location permission is reported, location updates start one second
 * later; each fix updates lastLocation and signals zoomAroundLocations, and the updates stop in
 * onCleared. Most query methods pass straight through to DealerLocatorUseCase, often adding stored
 * state such as dealerBOFavorite or activeFilters.
 */
package com.peldeto.mym.dealer.view.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.IsVinO2XVehicleUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.base.framework.network.AbstractErrorEvent
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.domain.entities.DealerFoundData
import com.peldeto.mym.dealer.domain.entities.DealerInfoClicked
import com.peldeto.mym.dealer.domain.entities.DealerInfoData
import com.peldeto.mym.dealer.domain.entities.DealerSelected
import com.peldeto.mym.dealer.domain.usecases.DealerLocatorUseCase
import com.peldeto.mym.dealer.domain.usecases.FindDealersAroundLocationUseCase

import kotlinx.coroutines.delay

class DealerLocatorMapFragmentViewModel(
    private val dealerLocatorUseCase: DealerLocatorUseCase,
    private val liveLocationUseCase: LiveLocationUseCase,
    private val isVinO2XVehicleUseCase: IsVinO2XVehicleUseCase,
    private val findDealersAroundLocationUseCase: FindDealersAroundLocationUseCase
) : BaseFragmentViewModel() {
    /**
     * This is a mutable var, so any caller can change the zoom value that other readers see.
     */
    var DEFAULT_ZOOM = 12f
    /**
     * Backing value for mapSetting; it is written only through setMapSetting and starts false.
     */
    private var _isMapConfiguationLoaded = false
    var isEmbedded = false
        private set
    /**
     * Nothing in this class assigns this property; the method named currentLocation writes
     * lastLocation instead.
     */
    var currentLocation: Location? = null

    var isCenteringOnFavorite = false
    var isLoading = false
        private set
    var isOnlineDialog = false
    var zoomAround = true
        private set
    var checkPRDV = false
        private set
    var locationFlag = true
    var isFirstStart = true
        private set
    var isInitialLocationFlag = false
    var shouldCenterMap = false
        private set
    /**
     * Written by currentLocation(...) and by setUserLocation on every live fix, so it holds
     * whichever of the two wrote last.
     */
    var lastLocation: Location? = null

    /**
     * Replaced as a whole by setMarkerIds, which stores the caller's list itself rather than a
     * copy.
     */
    var markerIds = arrayListOf<String>()
        private set
    /**
     * Starts as an empty list, but setResults and setFilteredResults accept null, so readers must
     * handle both empty and null.
     */
    var results: List<DealerMYM>? = ArrayList()
        private set
    var filteredResults: List<DealerMYM>? = ArrayList()
        private set
    var currentDealer: DealerMYM? = null
        private set
    var isTabO2XSelected = false
        private set
    var showInfoO2X = true
        private set
    var showInfoCitroen = true
        private set
    var isExistO2XVIN = false
        private set
    var showInfoPDVFavorite = true
        private set
    var dealerBOFavorite: DealerMYM? = null
        private set
    var isCameraMoveByUser = false
        private set
    var showDialogInfoPDVFavorite = true
    var fromLatitude = 0f
        private set
    var fromLongitude = 0f
        private set
    var hasOpenedDetails = true
        private set
    var lastClickedDealer: DealerMYM? = null
        private set
    var zoom = false
        private set
    var searchQuery: String? = null
    var activeFilters: List<DealerFilterParam> = ArrayList()
        private set

    /**
     * Each stream pairs a private MutableLiveData, written only here, with a read-only LiveData
     * that the view observes.
     */
    private val _dealerFoundData = MutableLiveData<DealerFoundData>()
    val dealerFoundData: LiveData<DealerFoundData> = _dealerFoundData
    private val _dealerInfoDataError = MutableLiveData<DealerInfoData>()
    val dealerInfoDataError: LiveData<DealerInfoData> = _dealerInfoDataError
    /**
     * This class only ever posts true here, so each new location fix triggers one more emission to
     * observers.
     */
    private val _zoomAroundLocations = MutableLiveData<Boolean?>()
    val zoomAroundLocations: LiveData<Boolean?> = _zoomAroundLocations
    private val _onDealerSelected = MutableLiveData<DealerSelected>()
    val onDealerSelected: LiveData<DealerSelected> = _onDealerSelected

    private val _onDealerInfoClicked = MutableLiveData<DealerInfoClicked>()
    val onDealerInfoClicked: LiveData<DealerInfoClicked> = _onDealerInfoClicked


    fun setMapSetting(settingFlag: Boolean) {
        _isMapConfiguationLoaded = settingFlag
    }
    /**
     * Read-only view of _isMapConfiguationLoaded, so the flag can be changed only through
     * setMapSetting.
     */
    val mapSetting : Boolean
        get():Boolean = _isMapConfiguationLoaded
    fun isEmbedded(isEmbedded: Boolean) {
        this.isEmbedded = isEmbedded
    }

    fun locationFlag(locationFlag: Boolean) {
        this.locationFlag = locationFlag
    }

    fun isFirstStart(isFirstStart: Boolean) {
        this.isFirstStart = isFirstStart
    }

    /**
     * Stores the given fix in lastLocation, the same field that setUserLocation writes.
     */
    fun currentLocation(currentLocation: Location) {
        this.lastLocation = currentLocation
    }

    fun isLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun zoomAround(zoomAround: Boolean) {
        this.zoomAround = zoomAround
    }

    fun checkPRDV(checkPRDV: Boolean) {
        this.checkPRDV = checkPRDV
    }

    fun lastClickedDealer(lastClickedDealer: DealerMYM?) {
        this.lastClickedDealer = lastClickedDealer
    }

    fun currentDealer(currentDealer: DealerMYM?) {
        this.currentDealer = currentDealer
    }

    fun dealerBOFavorite(dealerBOFavorite: DealerMYM?) {
        this.dealerBOFavorite = dealerBOFavorite
    }

    fun setExistO2XVIN(isExistO2XVIN: Boolean) {
        this.isExistO2XVIN = isExistO2XVIN
    }

    /**
     * Returns the use case's answer without storing it; to keep the isExistO2XVIN field in step,
     * call setExistO2XVIN.
     */
    fun checkExistO2XVIN(): Boolean {
        return dealerLocatorUseCase.checkExistO2XVIN()
    }

    fun isPDVFavoriteNotO2X(): Boolean {
        return dealerLocatorUseCase.isPDVFavoriteNotO2X(dealerBOFavorite)
    }

    fun isNetworkOnline(): Boolean {
        return dealerLocatorUseCase.isNetworkOnline()
    }

    fun isDealerFavorite(lastClickedDealer: DealerMYM?): Boolean {
        return dealerLocatorUseCase.isDealerFavorite(lastClickedDealer, dealerBOFavorite)
    }

    fun isTabO2XSelected(value: Boolean) {
        isTabO2XSelected = value
    }

    fun isVinO2XVehicle(): Boolean {
        return isVinO2XVehicleUseCase()
    }

    fun showInfoO2X(value: Boolean) {
        showInfoO2X = value
    }

    fun showInfoCitroen(value: Boolean) {
        showInfoCitroen = value
    }

    fun showInfoPDVFavorite(value: Boolean) {
        showInfoPDVFavorite = value
    }

    fun isInitialLocationFlag(value: Boolean) {
        isInitialLocationFlag = value
    }

    fun shouldCenterMap(value: Boolean) {
        shouldCenterMap = value
    }

    fun zoom(value: Boolean) {
        zoom = value
    }

    fun isCenteringOnFavorite(value: Boolean) {
        isCenteringOnFavorite = value
    }

    fun setfromLatitude(value: Float) {
        fromLatitude = value
    }

    fun setfromLongitude(value: Float) {
        fromLongitude = value
    }

    fun isCameraMoveByUser(value: Boolean) {
        isCameraMoveByUser = value
    }

    fun hasOpenedDetails(value: Boolean) {
        hasOpenedDetails = value
    }

    /**
     * Despite its name, this only returns the use case's dealer; to store it in the
     * dealerBOFavorite field, call dealerBOFavorite(...).
     */
    fun setDealerBOFavorite(): DealerMYM? {
        return dealerLocatorUseCase.setDealerBOFavorite()
    }

    fun setActivatedFilters(filterList: List<DealerFilterParam>) {
        activeFilters = filterList
    }

    fun setFilteredResults(filteredResult: List<DealerMYM>?) {
        filteredResults = filteredResult
    }

    fun setMarkerIds(markerId: ArrayList<String>) {
        markerIds = markerId
    }

    fun setResults(result: List<DealerMYM>?) {
        results = result
    }

    /**
     * Works on the arguments it is given, not on the stored results and activeFilters, so the
     * caller decides which list gets filtered.
     */
    fun filterByServices(
        results: List<DealerMYM>?,
        activeFilters: List<DealerFilterParam>
    ): List<DealerMYM> {
        return dealerLocatorUseCase.filterByServices(results, activeFilters)
    }

    /**
     * Uses the stored activeFilters and dealerBOFavorite, so call setActivatedFilters and
     * dealerBOFavorite(...) first, or the stale values are used.
     */
    fun isMatchesFilter(isMarkerNotVisible: Boolean): Boolean {
        return dealerLocatorUseCase.isMatchesFilter(
            isMarkerNotVisible,
            activeFilters,
            dealerBOFavorite
        )
    }

    fun findDealersAroundLocation(
        latitude: Float,
        longitude: Float,
        business: EnumBusinessMYM,
    ) {
        // isTabO2XSelected is read when the coroutine runs, so the search uses the tab flag as it
        // stands at that moment.
        launch {
            val result = findDealersAroundLocationUseCase(
                latitude, longitude, business, isTabO2XSelected
            )
            when (result) {
                is ResultEvent.Success -> {
                    // A successful search replaces the previous DealerFoundData; observers see
                    // only the latest result.
                    _dealerFoundData.value = result.value
                }
                is ResultEvent.Failure -> {
                    // A null errorCode becomes ERROR_UNEXPECTED and a null label becomes an empty
                    // string, so observers always get non-null fields.
                    _dealerInfoDataError.value = DealerInfoData(
                        errorCode = result.errorCode ?: AbstractErrorEvent.ERROR_UNEXPECTED,
                        errorLabel = result.errorLabel.orEmpty()
                    )
                }
            }
        }
    }

    fun updateInfoBox(lastLocation: Location?, dealer: DealerMYM?): String {
        return dealerLocatorUseCase.updateInfoBox(lastLocation, dealer)
    }

    fun isDS(): Boolean {
        return dealerLocatorUseCase.isDS()
    }

    fun isDealerPRDV(dealer: DealerMYM): Boolean {
        return dealerLocatorUseCase.isDealerPRDV(dealer)
    }

    fun isDealerSameCountry(dealer: DealerMYM): Boolean {
        return dealerLocatorUseCase.isDealerSameCountry(dealer)
    }

    fun isDealerRI(dealer: DealerMYM): Boolean {
        return dealerLocatorUseCase.isDealerRI(dealer)
    }

    fun isDealerERCS(dealer: DealerMYM): Boolean {
        return dealerLocatorUseCase.isDealerERCS(dealer)
    }

    fun isExistO2XVINs(): Boolean {
        return dealerLocatorUseCase.isExistO2XVIN()
    }

    fun geoUtil(lat: Float, longitude: Float): Boolean {
        return dealerLocatorUseCase.geoUtil(lat, longitude)
    }

    /**
     * Passing false does nothing here; in particular, it does not stop updates that are already
     * running.
     */
    fun locationPermissionsEnabled(startLocationUpdate: Boolean) {
        if (startLocationUpdate) {
            launch {
                // Waits 1000 ms inside the coroutine before registering for updates; if the scope
                // is cancelled during the wait, updates never start.
                delay(1000)
                startLocationUpdates()
            }
        }
    }

    /**
     * Registers setUserLocation as the callback for every fix, then calls getLastLocation on the
     * use case.
     */
    private fun startLocationUpdates() {
        liveLocationUseCase.startLocationUpdates { location: Location ->
            setUserLocation(location)
        }

        liveLocationUseCase.getLastLocation()
    }

    /**
     * LiveData.value may only be set on the main thread, so location callbacks must reach this
     * method on that thread.
     */
    fun setUserLocation(location: Location) {
        lastLocation = location
        _zoomAroundLocations.value = true
    }

    fun getParameters(): Boolean {
        return dealerLocatorUseCase.getParameters()
    }

    /**
     * Stops the location updates begun in startLocationUpdates, so the callback does not keep
     * writing to this model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        liveLocationUseCase.stopLocationUpdates()
    }
}
