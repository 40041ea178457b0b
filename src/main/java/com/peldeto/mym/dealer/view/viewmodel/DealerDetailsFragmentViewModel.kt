/*
 * Backs the dealer details screen: it holds per-screen flags and the current dealer, and passes
 * most questions straight to DealerDetailsUseCase, or to GetCurrentBrandUseCase for brand checks.
 * Results that arrive later are published through LiveData: favorite add and remove results, the
 * advisor review configuration or its error, and a zoom signal driven by location updates.
 * Location flows from locationPermissionsEnabled(true) through startLocationUpdates into
 * setUserLocation. callGetInfoForBoGetAdvisor registers the use case before listening, and
 * onCleared unregisters it and stops location updates.
 */
package com.peldeto.mym.dealer.view.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AddressMYM
import com.base.domain.entities.BusinessMYM
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ServicesMYM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigData
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigInfoData
import com.peldeto.mym.dealer.domain.usecases.DealerDetailsUseCase

import kotlinx.coroutines.delay

class DealerDetailsFragmentViewModel(
    private val dealerDetailsUseCase: DealerDetailsUseCase,
    private val liveLocationUseCase: LiveLocationUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {
    /**
     * Holds the most recent device location, written by currentLocation or setUserLocation; it
     * stays null until one of them runs.
     */
    var lastLocation: Location? = null
    /**
     * The dealer that addUserPreferredDealer and removeUserPreferredDealer read when their
     * coroutine runs; null is passed on to the use case unchanged.
     */
    var dealerBO: DealerMYM? = null
    var isEmbbeded: Boolean = false
        private set
    var fromQuery: String? = ""
        private set
    var hasRatings: Boolean = false
        private set
    var isFavorite: Boolean = false
    var showPRDVButtons: Boolean = false
    var isUserCountry: Boolean = false
        private set
    var userDealerAPVID: String = ""
    var isAPV: Boolean = false
        private set
    var isVN: Boolean = false
        private set

    fun setfromQuery(fromQuery: String?) {
        this.fromQuery = fromQuery
    }

    fun setIsEmbbeded(isEmbbeded: Boolean) {
        this.isEmbbeded = isEmbbeded
    }

    fun setIsUserCountry(isUserCountry: Boolean) {
        this.isUserCountry = isUserCountry
    }

    /**
     * checkDealerServiceType also writes isAPV and isVN from a dealer, so whichever of these calls
     * runs last decides the flag.
     */
    fun setisAPV(isAPV: Boolean) {
        this.isAPV = isAPV
    }

    fun setisVN(isVN: Boolean) {
        this.isVN = isVN
    }

    //region Public methods
    /**
     * Manage live location
     */
    fun currentLocation(currentLocation: Location) {
        lastLocation = currentLocation
    }

    /**
     * Takes the service flags as arguments rather than reading the isAPV and isVN fields, and
     * returns the use case's answer without storing it.
     */
    fun setRatings(isAPV: Boolean, isVN: Boolean, dealerBO: DealerMYM?): Boolean {
        return dealerDetailsUseCase.setRatings(isAPV, isVN, dealerBO)
    }

    fun isDs(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isCitreon(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    fun isCommercialVehicle(): Boolean {
        return dealerDetailsUseCase.isCommercialVehicle
    }

    fun isLCVLicenseAvailable(dealerBO: DealerMYM?): Boolean {
        return dealerDetailsUseCase.isLCVLicenseAvailable(dealerBO)
    }

    fun formatAddress(address: AddressMYM?, dealerBO: DealerMYM?): String {
        return dealerDetailsUseCase.formatAddress(address, dealerBO)
    }

    /**
     * Only true starts updates; false does nothing and does not stop updates already running.
     */
    fun locationPermissionsEnabled(startLocationUpdate: Boolean) {
        if (startLocationUpdate) {
            launch {
                // Updates begin one second (1000 ms) after the call, inside the coroutine started
                // by launch.
                delay(1000)
                startLocationUpdates()
            }
        }
    }

    private fun startLocationUpdates() {
        // Every location the use case reports goes through setUserLocation, so each one both
        // stores the location and signals a zoom.
        liveLocationUseCase.startLocationUpdates {
            setUserLocation(it)
        }
        liveLocationUseCase.getLastLocation()
    }

    fun setUserLocation(location: Location) {
        lastLocation = location
        // Always posts true, so observers are told again on every update rather than only when the
        // value changes.
        _zoomAroundLocations.value = true
    }

    fun getUpdateLocation(lastLocation: Location?, dealer: DealerMYM?): String? {
        return dealerDetailsUseCase.getUpdateLocation(lastLocation, dealer)
    }

    /**
     * The flags follow the dealer shown.
     */
    fun checkDealerServiceType(dealerBO: DealerMYM?) {
        // A null dealer or a null flag makes the comparison with true fail, so both flags become
        // false.
        isAPV = dealerBO?.isDealerAPV == true
        isVN = dealerBO?.isDealerVN == true
    }

    fun isBusinessInFilters(businessBo: BusinessMYM): Boolean {
        return dealerDetailsUseCase.isBusinessInFilters(businessBo)
    }

    fun isLcvLantera(): Boolean {
        return dealerDetailsUseCase.isLcvLantera
    }

    fun isPrdvNative(): Boolean {
        return dealerDetailsUseCase.isPrdvNative
    }

    fun getDealerFiltersList(): List<DealerFilterParam>? {
        return dealerDetailsUseCase.getDealerFiltersList()
    }

    fun getAdvisorDealerReviewConfiguration() {
        dealerDetailsUseCase.getAdvisorDealerReviewConfiguration()
    }

    //endregion
    // region Favorite dealer functionality
    /**
     * Is adding user favorite dealer
     */
    private val _isFavDealerAdded = MutableLiveData<ResultEvent<Boolean>>()
    /**
     * Read-only view of the add result; each result is wrapped in a ResultEvent.
     */
    val isFavDealerAdded: LiveData<ResultEvent<Boolean>> = _isFavDealerAdded

    /**
     * Is removing user favorite dealer
     */
    private val _isFavDealerRemoved = MutableLiveData<ResultEvent<Boolean>>()
    val isFavDealerRemoved: LiveData<ResultEvent<Boolean>> = _isFavDealerRemoved

    /**
     * Is adding user favorite dealer
     */
    fun addUserPreferredDealer() {
        launch {
            // The result replaces the LiveData value once the use case returns inside the
            // coroutine.
            _isFavDealerAdded.value = dealerDetailsUseCase.addUserPreferredDealer(dealerBO)
        }
    }

    /**
     * Is removing user favorite dealer
     */
    fun removeUserPreferredDealer() {
        launch {
            _isFavDealerRemoved.value = dealerDetailsUseCase.removeUserPreferredDealer(dealerBO)
        }
    }

    fun listUserPrefererredDealers(dealerType: EnumBusinessMYM): List<DealerMYM> {
        return dealerDetailsUseCase.listUserPrefererredDealers(dealerType)
    }

    fun getSelectedCarVin(): String {
        return dealerDetailsUseCase.selectedCarVin
    }

    // endregion
    // region Operation Related Operations
    /**
     * Reset selected car information in repository
     */
    fun resetCacheForCar() {
        dealerDetailsUseCase.resetCacheForCar()
    }

    /**
     * Delete the previous appointment operations
     */
    fun deleteOperations() {
        dealerDetailsUseCase.deleteOperations()
    }

    /**
     * request for getting operations
     */
    fun getOperations(dealerSitegeo: String) {
        dealerDetailsUseCase.getOperations(dealerSitegeo)
    }

    /**
     * Check dealer details has business details
     */
    fun businessBO(dealerBO: DealerMYM?): Boolean {
        return dealerDetailsUseCase.businessBO(dealerBO)
    }

    /**
     * Change Dealer business details
     */
    fun populateAvailableBusinessListView(businessBO: BusinessMYM): Boolean {
        return dealerDetailsUseCase.populateAvailableBusinessListView(businessBO)
    }

    private val _bOGetAdvisorReviewConfigData =
        MutableLiveData<BOGetAdvisorReviewConfigData>()
    /**
     * Successful replies land here and failed ones in bOGetAdvisorReviewConfigErrorData, so
     * observers watch both streams.
     */
    val bOGetAdvisorReviewConfigData: LiveData<BOGetAdvisorReviewConfigData> =
        _bOGetAdvisorReviewConfigData
    private val _bOGetAdvisorReviewConfigErrorData =
        MutableLiveData<BOGetAdvisorReviewConfigInfoData>()
    val bOGetAdvisorReviewConfigErrorData: LiveData<BOGetAdvisorReviewConfigInfoData> =
        _bOGetAdvisorReviewConfigErrorData

    fun callGetInfoForBoGetAdvisor() {
        // The configuration answers come as bus events to the data source, which listens while this screen does.
        dealerDetailsUseCase.register()
        launch {
            dealerDetailsUseCase.registerCarProtocolBOGetAdvisorReviewConfig {
                // Any nonzero errorCode, for example 1, builds a fresh error object with that code
                // and its label and posts it to the error stream; errorCode 0 posts the reply's
                // configuration data instead.
                if (it.errorCode != 0) {
                    val bOGetAdvisorReviewConfigInfoData = BOGetAdvisorReviewConfigInfoData()
                    bOGetAdvisorReviewConfigInfoData.errorCode = it.errorCode
                    bOGetAdvisorReviewConfigInfoData.errorLabel = it.errorLabel
                    _bOGetAdvisorReviewConfigErrorData.value = bOGetAdvisorReviewConfigInfoData
                } else {
                    _bOGetAdvisorReviewConfigData.value = it.boGetAdvisorReviewConfigData
                }
            }
        }
    }

    /**
     * Runs when the view model is destroyed; it calls unregister and stops location updates
     * whether or not callGetInfoForBoGetAdvisor or locationPermissionsEnabled were ever called.
     */
    override fun onCleared() {
        super.onCleared()
        dealerDetailsUseCase.unregister()
        liveLocationUseCase.stopLocationUpdates()
    }

    fun isServiceInFilters(serviceBO: ServicesMYM): Boolean {
        return dealerDetailsUseCase.isServiceInFilters(serviceBO)
    }

    // endregion
    /**
     * Map Related Operations
     * Updates the zoom to Send user location
     */
    private val _zoomAroundLocations =
        MutableLiveData<Boolean>()
    /**
     * Set only by setUserLocation, which always posts true; until the first location arrives it
     * holds no value.
     */
    val zoomAroundLocations: LiveData<Boolean> = _zoomAroundLocations
    // endregion
}
