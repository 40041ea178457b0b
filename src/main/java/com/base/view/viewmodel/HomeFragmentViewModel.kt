/*
 * Home screen view model that gathers dashboard, banner, alert, privacy and remote-vehicle state
 * from use cases and exposes it to the fragment as LiveData. One-shot requests (dashboard type,
 * banner, car refresh, alerts, last-mile banner) run in coroutines and publish their results into
 * private mutable LiveData behind read-only properties. Long-lived callback listeners are attached
 * to source observables, in the init blocks or on demand, and all five are detached in onCleared.
 * Remote vehicle info drives the visibility of the two remote feature sets through the activation
 * steps and service contract checks.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.BannerData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.entities.DashboardType
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.CheckLastMileGuidanceVisibilityUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetElectricCarSectionUrlsUseCase
import com.base.domain.usecases.GetIsCarProtocolConnectedObservableUseCase
import com.base.domain.usecases.GetPrivacyNotificationIdUseCase
import com.base.domain.usecases.GetPrivacyStatusObservableUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.HomeFragmentUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.SetPrivacyNotificationIdUseCase
import com.base.domain.usecases.SyncCarUseCase
import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFragmentViewModel(
    private val isOnlyYouEnabledUseCase: IsOnlyYouEnabledUseCase,
    private val homeFragmentUseCase: HomeFragmentUseCase,
    private val getIsCarProtocolConnectedObservableUseCase: GetIsCarProtocolConnectedObservableUseCase,
    private val syncCarUseCase: SyncCarUseCase,
    private val getElectricCarSectionUrlsUseCase: GetElectricCarSectionUrlsUseCase,
    private val isServiceContractActiveUseCase: IsServiceContractActiveUseCase,
    private val getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
    internal val getActivationStepsUseCase: GetActivationStepsUseCase,
    private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
    private val getSelectedCarUseCase: GetSelectedCarUseCase,
    private val getPrivacyNotificationIdUseCase: GetPrivacyNotificationIdUseCase,
    private val setPrivacyNotificationIdUseCase: SetPrivacyNotificationIdUseCase,
    private val getRemoteCommandStatusObservableUseCase: IGetRemoteCommandStatusObservableUseCase,
    private val getCurrentAlertsUseCase: GetCurrentAlertsUseCase,
    private val checkLastMileGuidanceVisibilityUseCase: CheckLastMileGuidanceVisibilityUseCase,
    private val getPrivacyStatusObservableUseCase: GetPrivacyStatusObservableUseCase
) : BaseFragmentViewModel() {

    /**
     * Seeded with the source observable's current value, or false when it has none, so observers
     * see a value before the first callback arrives.
     */
    private val isCarProtocolConnectedObservable: MutableLiveData<Boolean> = MutableLiveData(
        getIsCarProtocolConnectedObservableUseCase.invoke().getValue() ?: false
    )
    private val _dashboardType = MutableLiveData<DashboardType>()
    @JvmField
    val dashboardType: LiveData<DashboardType> = _dashboardType
    /**
     * Holds the last dashboard type chosen by selectDashboard so callers can read it
     * synchronously; it stays NO_VEHICLE_TYPE until that coroutine has finished.
     */
    var selectedDashboard = DashboardType.NO_VEHICLE_TYPE
        private set
    private val _bannerData = MutableLiveData<BannerData>()
    @JvmField
    val bannerData: LiveData<BannerData> = _bannerData

    internal val _carRefreshState = MutableLiveData<CarSyncState>()
    val carRefreshState: LiveData<CarSyncState> = _carRefreshState
    private val _alertList = MutableLiveData<List<AlertBOMYM>>()
    private val _showLevFeature = MutableLiveData<Boolean>()
    @JvmField
    val showLevFeature: LiveData<Boolean> = _showLevFeature
    private val _showRAccessFeature = MutableLiveData<Boolean>()
    @JvmField
    val showRAccessFeature: LiveData<Boolean> = _showRAccessFeature
    private val _commandStatus = MutableLiveData<RemoteCommandResult>()
    @JvmField
    val commandStatus: LiveData<RemoteCommandResult> = _commandStatus
    private val _lastMileBannerState = MutableLiveData<Boolean>()
    val lastMileBannerState: LiveData<Boolean> = _lastMileBannerState
    private val _privacyState = MutableLiveData<String>()
    val privacyState: LiveData<String> = _privacyState

    /**
     * Forwards each privacy status string to privacyState; it is attached only when
     * observePrivacyStatus is called, not during construction.
     */
    private val observePrivacyStateCallBack: CallBackListener<String> =
        object : CallBackListener<String> {
            override fun invoke(result: String) {
                _privacyState.postValue(result)

            }

            override fun onError(error: Failure) {
                MyMLogger.e("observePrivacyStateCallBack error: ${error.errorCode}:${error.errorLabel}")
            }

        }

    /**
     * Declared above the init block that registers it, because property initializers and init
     * blocks run in declaration order and the listener would otherwise still be null when observe
     * receives it.
     */
    private val remoteVehicleInfoCallback = object : CallBackListener<RemoteVehicleInformation?> {
        override fun invoke(result: RemoteVehicleInformation?) {
            // Runs on the IO dispatcher because the activation steps are fetched synchronously
            // here, and the visibility helpers it calls use postValue, which is safe off the main
            // thread.
            launch(Dispatchers.IO) {
                val getSteps = getActivationStepsUseCase.invoke()
                // Both feature sets are evaluated only when vehicle info is present and activation
                // succeeded with no pending steps. For example, info present but a Success listing
                // two to-do steps hides both sets, and a failed steps result does the same.
                if (result != null && getSteps is Result.Success && getSteps.value.toDoSteps.isEmpty()) {
                    handleLevFeaturesVisibility()
                    handleRAccessFeaturesVisibility()
                } else {
                    hideLevFeatures()
                    hideRaccessFeatures()
                }
                MyMLogger.d(
                    LogComponentName.REMOTE,
                    "remote vehicle info received on home fragment viewModel and " + "steps status is $getSteps "
                )
            }
        }

        // An error from the vehicle info source is treated like missing info, so both feature sets
        // are hidden.
        override fun onError(error: Failure) {
            hideLevFeatures()
            hideRaccessFeatures()
        }
    }

    init {
        observeSelectedVehicleChange()
        observeRemoteVehicleInfo()
    }

    /**
     * Declared before the second init block for the same initialization-order reason as the
     * vehicle info listener; command results are posted unchanged and errors are ignored.
     */
    private val observeRemoteCommandStatusCallBack =
        object : CallBackListener<RemoteCommandResult> {
            override fun invoke(remoteCommandResult: RemoteCommandResult) {
                _commandStatus.postValue(remoteCommandResult)
            }

            override fun onError(error: Failure) {
                // None
            }
        }

    init {
        observeRemoteCommandStatus()
    }

    /**
     * Returns the mutable backing field typed as LiveData, so callers observe the same instance
     * that getCurrentAlerts updates.
     */
    fun getAlertList(): LiveData<List<AlertBOMYM>> {
        return _alertList
    }


    private val isCarProtocolConnectedCallBack = object :
        CallBackListener<Boolean> {
        // Uses postValue because the callback thread is not known, and setValue is allowed only on
        // the main thread.
        override fun invoke(isCarProtocolConnected: Boolean) {
            isCarProtocolConnectedObservable.postValue(isCarProtocolConnected)
        }

        override fun onError(error: Failure) {
        }
    }

    /**
     * Each call re-registers the same single listener on the source observable. The same LiveData
     * instance is returned every time.
     */
    fun subscribeToIsCarProtocolConnected(): LiveData<Boolean> {
        getIsCarProtocolConnectedObservableUseCase.invoke().clearObserver(isCarProtocolConnectedCallBack)
        getIsCarProtocolConnectedObservableUseCase.invoke().observe(isCarProtocolConnectedCallBack)

        return isCarProtocolConnectedObservable
    }


    /**
     * The result is assigned with value rather than postValue, so this coroutine must run on the
     * main thread; the field is updated before observers are notified.
     */
    fun selectDashboard() {
        launch {
            selectedDashboard = homeFragmentUseCase.getDashboardType()
            _dashboardType.value = selectedDashboard
        }
    }

    fun isO2xServiceEnable(): Boolean {
        return homeFragmentUseCase.isO2xServiceEnable()
    }

    fun isO2xMaintenanceEnable(): Boolean {
        return homeFragmentUseCase.isO2xMaintenanceEnable()
    }

    fun isO2xBoutiqueEnable(): Boolean {
        return homeFragmentUseCase.isO2xBoutiqueEnable()
    }

    /**
     * Like selectDashboard, this assigns value directly and therefore relies on the coroutine
     * running on the main thread.
     */
    fun getBannerData() {
        launch {
            val data = homeFragmentUseCase.getBannerData()
            _bannerData.value = data
        }
    }

    fun updateBannerVisibilityPreference(isHidden: Boolean) {
        launch {
            homeFragmentUseCase.updateBannerVisibilityPreference(isHidden)
        }
    }

    /**
     * A passive refresh passes flags false and true to the sync use case and never publishes a
     * state. An active call with isPassiveCall false passes true and false, and each sync state it
     * reports is posted to carRefreshState.
     */
    fun refreshCar(isPassiveCall: Boolean = false) {
        launch {
            syncCarUseCase.invoke(
                null,
                null,
                CarSyncType.REFRESH_CAR,
                !isPassiveCall,
                isPassiveCall
            ) { data ->
                if (!isPassiveCall) _carRefreshState.postValue(data.carSyncState)
            }
        }
    }

    fun getElectricCarSectionUrls(): Triple<String, String, String> {
        return getElectricCarSectionUrlsUseCase.invoke()
    }

    fun isOnlyYouEnabled(): Boolean {
        // A null answer from the use case is treated as disabled.
        return isOnlyYouEnabledUseCase.invoke() ?: false
    }

    /**
     * The LEV features are shown when the selected car is remote-demo eligible or the RLEV
     * contract is active. With no selected car the car is treated as not eligible, so the contract
     * alone decides.
     */
    internal fun handleLevFeaturesVisibility() {
        viewModelScope.launch(Dispatchers.IO) {
            // 5 is the RLEV service contract type
            val isServiceContractRLevActive =
                isServiceContractActiveUseCase.invoke(5)

            val carReturn = getSelectedCarUseCase.invoke()
            val carRemoteDemoEligible = carReturn?.isRemoteDemoEligible() ?: false

            MyMLogger.d(
                LogComponentName.REMOTE,
                "handle LevFeature visibility contract rlev activation is : $isServiceContractRLevActive "
            )

            if (carRemoteDemoEligible || isServiceContractRLevActive)
                showLevFeatures()
            else
                hideLevFeatures()
        }
    }

    /**
     * Visibility here depends only on whether the remote access contract is active; unlike the LEV
     * check, demo eligibility of the car is not considered.
     */
    internal fun handleRAccessFeaturesVisibility() {
        viewModelScope.launch(Dispatchers.IO) {
            // 7 is the remote access service contract type
            val isServiceContractRAccessActive =
                isServiceContractActiveUseCase.invoke(7)

            if (isServiceContractRAccessActive)
                showRaccessFeatures()
            else
                hideRaccessFeatures()
        }
    }

    /**
     * These four helpers use postValue because they are called from IO-dispatched coroutines.
     */
    private fun showLevFeatures() {
        _showLevFeature.postValue(true)
    }

    internal fun hideLevFeatures() {
        _showLevFeature.postValue(false)
    }

    private fun showRaccessFeatures() {
        _showRAccessFeature.postValue(true)
    }

    internal fun hideRaccessFeatures() {
        _showRAccessFeature.postValue(false)
    }

    private fun observeRemoteVehicleInfo() {
        getRemoteVehicleInfoObservableUseCase.invoke().observe(remoteVehicleInfoCallback)
    }

    private fun observeRemoteCommandStatus() {
        getRemoteCommandStatusObservableUseCase.invoke().observe(observeRemoteCommandStatusCallBack)
    }

    fun getPrivacyNotificationId() = getPrivacyNotificationIdUseCase.invoke()

    fun setPrivacyNotificationId(id: Int) {
        setPrivacyNotificationIdUseCase.invoke(id)
    }

    /**
     * Detaches every listener this class registers so the source observables stop calling into a
     * cleared view model; the privacy listener is removed even if observePrivacyStatus was never
     * called.
     */
    override fun onCleared() {
        super.onCleared()
        getRemoteVehicleInfoObservableUseCase.invoke().clearObserver(remoteVehicleInfoCallback)
        getRemoteCommandStatusObservableUseCase.invoke().clearObserver(observeRemoteCommandStatusCallBack)
        getSelectedCarChangeObservableUseCase.invoke().clearObserver(vehicleChangeCallback)
        getIsCarProtocolConnectedObservableUseCase.invoke().clearObserver(isCarProtocolConnectedCallBack)
        getPrivacyStatusObservableUseCase.invoke().clearObserver(observePrivacyStateCallBack)
    }

    /**
     * Registers the inherited vehicle change listener; it is called from the first init block
     * together with the remote vehicle info listener.
     */
    override fun observeSelectedVehicleChange() {
        getSelectedCarChangeObservableUseCase.invoke().observe(vehicleChangeCallback)
    }

    fun getCurrentAlerts() {
        launch {

            // On Success the list is assigned directly, so this also needs the main thread. On
            // Failure only the error code is logged and the previously published list is kept.
            when (val commonResult = getCurrentAlertsUseCase.invoke()) {
                is ResultEvent.Success -> {
                    _alertList.value = commonResult.value
                }

                is ResultEvent.Failure -> {
                    MyMLogger.e("Pims getCurrentAlerts error: ${commonResult.errorCode}")
                }
            }
        }
    }


    /**
     * Runs the visibility check for the given destination on the IO dispatcher and posts the
     * boolean result to lastMileBannerState, which is why postValue is used instead of value.
     */
    fun isLastMilebannerVisible(destinationBO: LocationBO) {
        launch(Dispatchers.IO) {
            _lastMileBannerState.postValue(checkLastMileGuidanceVisibilityUseCase.invoke(destinationBO))
        }


    }

    /**
     * Must be called by the fragment before privacyState receives any values, since no init block
     * attaches this listener.
     */
    fun observePrivacyStatus() {
        getPrivacyStatusObservableUseCase.invoke().observe(observePrivacyStateCallBack)
    }
}
