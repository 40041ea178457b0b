/*
 * Builds the dashboard for the selected car and publishes it through LiveData, handing most of the
 * work to use cases picked by the current dashboardType. Setting dashboardType checks whether the
 * selected VIN has changed. When the old type was AMI and the VIN changed, it first stops the O2X
 * service and resets the vehicle info without notifying. It then signals isDashboardChanged, and
 * getDashboardData builds the model for that type. On AMI dashboards, live O2X info and events,
 * the last reported info and a database copy all write o2XVehicleInfoData, whose observer alerts
 * the view. LEV dashboards get remote vehicle info through a callback filtered by currentVin.
 * Observers registered in init are removed in onCleared.
 */
package com.base.view.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AMIType
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DashboardLevCarData
import com.base.domain.entities.DashboardModel
import com.base.domain.entities.DashboardType
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInfoType
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.GetCarMileageUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetMileageUseCase
import com.base.domain.usecases.GetRoundedDistanceUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.GetUserCarUseCase
import com.base.domain.usecases.IsMileageUnitChangedUseCase
import com.base.domain.usecases.UpdateMileageBOUseCase
import com.base.domain.usecases.dashboard.DashboardCarNoProtocolUseCase
import com.base.domain.usecases.dashboard.DashboardCarO2XUseCase
import com.base.domain.usecases.dashboard.DashboardCarOrderUseCase
import com.base.domain.usecases.dashboard.DashboardCarProtocolUseCase
import com.base.domain.usecases.dashboard.DashboardUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.domain.usecases.dashboard.IsMyAmiPlayEnabledUseCase
import com.base.domain.usecases.dashboard.SetDiscoverButtonClickedUseCase
import com.base.domain.usecases.o2c.ChargeDelayCounterUseCase
import com.base.domain.usecases.o2c.InsertO2XVehicleInfoInDBUseCase
import com.base.domain.usecases.o2c.O2XInactivityDialogPrefGetSetUseCase
import com.base.domain.usecases.o2c.SetO2XPimsTimeOutUseCase
import com.base.domain.usecases.o2c.StartO2XServiceTimerUseCase
import com.base.domain.usecases.unit.GetDistanceUnitUseCase
import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.PromotedService
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.text.NumberFormat
import java.util.Date

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class DashboardViewModel(private val dashboardUseCase: DashboardUseCase,
                         private val dashboardCarProtocolUseCase: DashboardCarProtocolUseCase,
                         private val dashboardCarNoProtocolUseCase: DashboardCarNoProtocolUseCase,
                         private val dashboardCarO2XUseCase: DashboardCarO2XUseCase,
                         private val dashboardCarOrderUseCase: DashboardCarOrderUseCase,
                         private val getDistanceUnitUseCase: GetDistanceUnitUseCase,
                         private val chargeDelayCounterUseCase: ChargeDelayCounterUseCase,
                         private val brandUseCase: GetCurrentBrandUseCase,
                         private val getRoundedDistanceUseCase: GetRoundedDistanceUseCase,
                         private val setDiscoverButtonClickedUseCase: SetDiscoverButtonClickedUseCase,
                         private val isMileageUnitChangedUseCase: IsMileageUnitChangedUseCase,
                         private val getUserCarUseCase: GetUserCarUseCase,
                         private val insertO2XVehicleInfoInDBUseCase: InsertO2XVehicleInfoInDBUseCase,
                         private val o2XInactivityDialogPrefGetSetUseCase: O2XInactivityDialogPrefGetSetUseCase,
                         private val startO2XServiceTimerUseCase: StartO2XServiceTimerUseCase,
                         private val setO2XPimsTimeOutUseCase: SetO2XPimsTimeOutUseCase,
                         private val updateMileageBOUseCase: UpdateMileageBOUseCase,
                         private val getMileageUseCase: GetMileageUseCase,
                         private val getSelectedCarUseCase: GetSelectedCarUseCase,
                         private val getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
                         private val getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
                         private val isMyAmiPlayEnabledUseCase: IsMyAmiPlayEnabledUseCase,
                         private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
                         private val getDistanceToMiUseCase: GetDistanceToMiUseCase,
                         private val getCarMileageUseCase: GetCarMileageUseCase): BaseFragmentViewModel() {

    // isCarChanged() stores the new VIN as a side effect, so it must run exactly once per
    // assignment and before field changes. Example: old type AMI and VIN "A" to "B" gives
    // isCarChanged true, so O2X stops and the info resets, then Pair(true, true) is emitted.
    var dashboardType: DashboardType = DashboardType.NO_VEHICLE_TYPE
        set(value) {
            val isCarChanged = isCarChanged()

            // field still holds the previous type here, so the O2X teardown depends on what was
            // shown before, not on the new value.
            if (field == DashboardType.AMI_TYPE && isCarChanged) {
                stopO2XService()
                // Setting this before the reset below makes the observable delegate skip the
                // update event for that one assignment. The delegate then clears the flag again.
                ignoreVehicleInfoChange = true
                o2XVehicleInfoData = Pair(null, O2XVehicleInfoType.NO_DATA)
            }

            field = value
            // The first element is always true from this setter. The second tells the view whether
            // the selected car changed.
            _isDashboardChanged.value = Pair(true, isCarChanged)
        }

    // Fires when o2XVehicleInfoData changes on an AMI dashboard without suppression, or when live
    // data is already present on the first dongle check.
    private val _o2xVehicleInfoUpdated = MutableLiveData<Unit>()
    val o2xVehicleInfoUpdated get() = _o2xVehicleInfoUpdated as LiveData<Unit>
    private val _cannotCharge = MutableLiveData<Boolean>()
    val cannotCharge : LiveData<Boolean> get() = _cannotCharge
    private val _o2xError = MutableLiveData<Failure>()
    val o2xError : LiveData<Failure> get() = _o2xError
    private val _chargeDelayCounter = MutableLiveData<Int>()
    val chargeDelayCounter : LiveData<Int> get() = _chargeDelayCounter
    // Pair of (dashboard changed, selected car changed), written only by the dashboardType setter.
    private val _isDashboardChanged = MutableLiveData<Pair<Boolean, Boolean>>()
    val isDashboardChanged : LiveData<Pair<Boolean, Boolean>> get() = _isDashboardChanged
    private val _dashboardModel : MutableLiveData<DashboardModel> = MutableLiveData()
    val dashboardModel : LiveData<DashboardModel> get() = _dashboardModel
    private val _rlevVehicleInfo = MutableLiveData<RemoteVehicleInformation>()
    val rlevVehicleInfo : LiveData<RemoteVehicleInformation> get() = _rlevVehicleInfo
    var amiType : AMIType = AMIType.AMI_TYPE
        private set
    private val _isScanMyCarDownloadSuccess : MutableLiveData<Boolean> = MutableLiveData()
    val isScanMyCarDownloadSuccess : LiveData<Boolean> get() = _isScanMyCarDownloadSuccess
    private val _isPromotedServicePresent = MutableLiveData<Boolean>()
    val isPromotedServicePresent : LiveData<Boolean> get() = _isPromotedServicePresent
    // Set only by fetchTeasingMessageViewData. callToAction does nothing while it is null.
    var promotedService: PromotedService? = null
        private set
    var isRefreshing = false
    // Updated only by isCarChanged. Remote vehicle info for any other VIN is dropped by the
    // callback below.
    private var currentVin: String = ""
    // Limits the recovery from start error 2364 to one stop-and-restart per
    // startO2XServiceWithTimer call. It is reset there and set in restartO2XServiceAfterStopping.
    private var isStopO2XCalledOnError = false
    // One-shot suppression flag. The delegate below clears it after every assignment, whether or
    // not it suppressed anything.
    private var ignoreVehicleInfoChange = false
    // The observer runs after every assignment, even when the new pair equals the old one. It uses
    // postValue, so assignments from background callbacks can still notify.
    var o2XVehicleInfoData by Delegates.observable<Pair<O2XVehicleInformationMYM?, O2XVehicleInfoType>>(
        Pair(null, O2XVehicleInfoType.NO_DATA)) { _, _, _ ->
        if (dashboardType == DashboardType.AMI_TYPE && !ignoreVehicleInfoChange) _o2xVehicleInfoUpdated.postValue(Unit)
        ignoreVehicleInfoChange = false
    }
        private set
    // lateinit: displayAlertsMMX throws UninitializedPropertyAccessException unless displayAlerts
    // has been called first.
    lateinit var alertToDisplay: List<AlertBOMYM>
    // Reassigned from the use case on every getNumberFormatOneDec call.
    private lateinit var numberFormatOneDec: NumberFormat
    var isO2XErrorScreenShown = false
    private val _mileageSelectedCar = MutableLiveData<Long>()
    val mileageSelectedCar : LiveData<Long> get() = _mileageSelectedCar

    // Only info whose vin matches currentVin is forwarded, and only while a LEV or LEV demo
    // dashboard is shown. Anything else is silently dropped.
    private val remoteVehicleInfoObservableCallback = object : CallBackListener<RemoteVehicleInformation?> {
        override fun invoke(pRemoteVehicleInfoObservable: RemoteVehicleInformation?) {
            if (pRemoteVehicleInfoObservable != null && pRemoteVehicleInfoObservable.vin == currentVin && (dashboardType == DashboardType.LEV_TYPE || dashboardType == DashboardType.LEV_DEMO_TYPE)) _rlevVehicleInfo.postValue(pRemoteVehicleInfoObservable)
        }

        override fun onError(error: Failure) {
            MyMLogger.e(error.toString())
            // Posting null lets the LEV view clear stale data after a failure. It only happens on
            // LEV dashboards.
            if (dashboardType == DashboardType.LEV_TYPE || dashboardType == DashboardType.LEV_DEMO_TYPE) _rlevVehicleInfo.postValue(null)
        }
    }

    // Registers this model with the dashboard use case, the selected-car observable, the
    // scan-download observer and the remote-info observable. onCleared removes all of them except
    // the scan-download observer.
    init {
        dashboardUseCase.register()
        observeSelectedVehicleChange()
        observeCarScanDownload()
        getRemoteVehicleInfoObservableUseCase().observe(remoteVehicleInfoObservableCallback)
        MyMLogger.i("DashboardViewModel Started")
    }

    fun setAMIType(amiType: AMIType) {
        this.amiType = amiType
    }

    fun setCloseConnectedNotificationsBubble() {
        dashboardUseCase.setCloseConnectedNotificationsBubble()
    }

    // Returns null when no promoted service is known, otherwise the use case's Unit result.
    fun callToAction(): Unit? {
        return promotedService?.let {
            dashboardUseCase.callToAction(it)
        }
    }

    fun getImageUrl(): String? {
        return dashboardUseCase.getImageUrl()
    }

    //init Teasing Message View
    fun initTeasingMessageView() {
        with(dashboardUseCase) {
            // The error path still calls fetchTeasingMessageViewData with null, so the teasing
            // view is computed even without last car info.
            getLastCarInfo(getSelectedCarVin(), object : CallBackListener<CarInfoMyM?> {
                override fun invoke(carInfoMyM: CarInfoMyM?) {
                    fetchTeasingMessageViewData(carInfoMyM)
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("getLastCarInfo error: " + error.errorCode + ":" + error.errorLabel)
                    fetchTeasingMessageViewData(null)
                }
            })
        }
    }

    private fun fetchTeasingMessageViewData(carInfoMyM: CarInfoMyM?) {
        // Other dashboard types leave promotedService and isPromotedServicePresent at their
        // previous values.
        if (dashboardType == DashboardType.CONNECTABLE_TYPE || dashboardType == DashboardType.LEV_TYPE || dashboardType == DashboardType.AMI_TYPE) {
            promotedService = dashboardUseCase.initTeasingMessageView(carInfoMyM).promotedService
            _isPromotedServicePresent.value = (promotedService != null)
        }
    }

    fun getDealerPhoneNumberAPV() = dashboardUseCase.getDealerPhoneNumberAPV()

    fun setPrefScanMyCarVehicleDownloadAction(value : Boolean) {
        dashboardUseCase.setPrefScanMyCarVehicleDownloadAction(value)
    }

    private fun observeCarScanDownload() = dashboardUseCase.observeCarScanDownload { _isScanMyCarDownloadSuccess.value = it }

    //Flavor methods
    fun isCitroen(): Boolean {
        return brandUseCase.isCitroen()
    }

    fun isDS(): Boolean {
        return brandUseCase.isDS()
    }

    fun isVauxhall(): Boolean {
        return brandUseCase.isVauxhall()
    }

    fun hasRealVin() = dashboardCarOrderUseCase.hasRealVIN()

    //Car
    private fun isCarChanged(): Boolean {
        // Example: currentVin "X" and selected VIN "Y" returns true and stores "Y". An immediate
        // second call then returns false.
        return dashboardUseCase.getSelectedCarVin().let {
            if (currentVin == it) false
            else {
                this.currentVin = it
                true
            }
        }
    }

    //Order
    fun getOrder(): OrderBOMyM? = dashboardCarOrderUseCase.getOrder()

    fun getDistance(distance: Float) = getDistanceUnitUseCase(distance)
    fun getFormattedDistance(distanceInKm: Long) = dashboardCarNoProtocolUseCase.getFormattedDistance(distanceInKm)
    fun getNumberFormattedNoDec(nbDays : Long) = dashboardCarNoProtocolUseCase.getNumberFormattedNoDec(nbDays)

    // Dashboard Teasing no protocol
    fun getDistanceText(distanceInKm: String): String {
        return dashboardCarNoProtocolUseCase.getDistanceText(distanceInKm)
    }

    fun getDurationDefaultText(): String {
        // Uses "-" for both the day count and its formatted text when no maintenance data exists.
        return dashboardCarNoProtocolUseCase.getDurationText("-","-")
    }

    fun getDurationText(nbNextMaintenanceDays: Long, formattedDays: String): String {
        return dashboardCarNoProtocolUseCase.getDurationText(nbNextMaintenanceDays, formattedDays)
    }

    // PROTOCOL & NOT CONNECTABLE
    fun fetchCarProtocolData() = dashboardCarProtocolUseCase.getCarProtocolData(object : CallBackListener<DashboardModel> {
        override fun invoke(result: DashboardModel) {
            launch { _dashboardModel.value = result }
        }

        override fun onError(error: Failure) {
            MyMLogger.e("fetchCarProtocolData error: " + error.errorCode + ":" + error.errorLabel)
        }
    })

    // Returns the Job so callers can cancel or wait for the load.
    fun fetchCarOrderData(): Job = launch {
        _dashboardModel.value = dashboardCarOrderUseCase.getCarOrderData()
    }

    fun fetchCarNoProtocolData(): Job = launch {
        _dashboardModel.value = dashboardCarNoProtocolUseCase.getCarNoProtocolData()
    }

    fun refreshRemoteData(forceRefresh: Boolean) {
        // The result is not used here. Refreshed data reaches the view through
        // remoteVehicleInfoObservableCallback.
        launch(Dispatchers.IO) {
            getRemoteVehicleInfoUseCase(forceRefresh)
        }
    }

    private fun createLevDashboard() {
        val carData = DashboardLevCarData()
        val selectedCar = getSelectedCarUseCase()
        // isFullElectric is true only when a car is selected and its typeVehicle equals 4.
        carData.isFullElectric = selectedCar != null && selectedCar.typeVehicle == 4
        // The model is always tagged LEV_TYPE, including when it is built for LEV_DEMO_TYPE.
        _dashboardModel.value = DashboardModel(DashboardType.LEV_TYPE).also { it.dashboardLevCarData = carData }
        // init's observe replays the last state before currentVin and the type are set, which drops it: hand it on now.
        remoteVehicleInfoObservableCallback(getRemoteVehicleInfoObservableUseCase().getValue())
    }

    // Posts the AMI model after a 200 ms delay. getDashboardData also posts one at once, so
    // observers receive it twice.
    fun fetchO2XData() {
        launch {
            delay(200)
            _dashboardModel.postValue(DashboardModel(DashboardType.AMI_TYPE))
        }
    }

    // Both observers ignore their events while dashboardType is not AMI. Calling this again
    // registers further callbacks with the use case.
    fun initO2XObservers() {
        observeO2XVehicleInfo()
        observeO2XVehicleEvent()
    }

    private fun observeO2XVehicleInfo() {
        // Success with data marks the info LIVE, stores it in the database in a coroutine and
        // calls the timer and inactivity-dialog use cases with false. Success without data is only
        // logged.
        dashboardCarO2XUseCase.observeO2XVehicleInfo {
            if (dashboardType == DashboardType.AMI_TYPE) {
                when (it) {
                    is ResultEvent.Success -> {
                        MyMLogger.i("DashboardViewModel observeO2XVehicleInfo success ${it.value}")
                        if (it.value.data != null) {
                            startO2XServiceTimerUseCase(false)
                            launch {
                                insertO2XVehicleInfoInDBUseCase(it.value)
                            }
                            o2XVehicleInfoData = Pair(it.value, O2XVehicleInfoType.LIVE)
                            o2XInactivityDialogPrefGetSetUseCase(false, true)
                        } else MyMLogger.i("DashboardViewModel observeO2XVehicleInfo vehicle info data is null")
                    }
                    is ResultEvent.Failure -> {
                        MyMLogger.e("DashboardViewModel observeO2XVehicleInfo error ${it.errorCode} ${it.errorLabel}")
                        // Error 2364 is ignored here. startO2XService handles it by stopping and
                        // restarting the service.
                        if (it.errorCode != 2364) {
                            startO2XServiceTimerUseCase(false)
                            _o2xError.value = Failure(it.errorCode, it.errorLabel)
                            dashboardCarO2XUseCase.hasDongle { hasDongle ->
                                MyMLogger.i("DashboardViewModel observeO2XVehicleInfo error has dongle $hasDongle")
                                // With a dongle, the last known info is kept but marked
                                // OUTDATED_DATA. Without one, the info is cleared and marked
                                // NO_DONGLE.
                                o2XVehicleInfoData = if (hasDongle)
                                    Pair(o2XVehicleInfoData.first, O2XVehicleInfoType.OUTDATED_DATA)
                                else Pair(null, O2XVehicleInfoType.NO_DONGLE)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun observeO2XVehicleEvent() {
        dashboardCarO2XUseCase.observeO2XVehicleEvent {
            if (dashboardType == DashboardType.AMI_TYPE) {
                when (it) {
                    is ResultEvent.Success -> {
                        MyMLogger.i("DashboardViewModel observeO2XVehicleEvent ${it.value}")
                        // DISCONNECTED keeps the current info and downgrades it to OUTDATED_DATA.
                        // CANT_CHARGE raises cannotCharge. Other events and all failures only log.
                        when (it.value) {
                            O2XEvent.DISCONNECTED -> o2XVehicleInfoData = Pair(o2XVehicleInfoData.first, O2XVehicleInfoType.OUTDATED_DATA)
                            O2XEvent.CANT_CHARGE -> _cannotCharge.value = true
                            else -> {
                            }
                        }
                    }
                    is ResultEvent.Failure -> {
                        MyMLogger.e("DashboardViewModel observeO2XVehicleEvent error ${it.errorCode} ${it.errorLabel} / suberror ${it.subError.subErrorCode} ${it.subError.subErrorLabel}")
                    }
                }
            }
        }
    }


    // Fallback chain for when no live data exists: last reported info, then the database copy.
    // Neither step overwrites data already marked LIVE.
    private fun getO2XLastVehicleInformation() {
        dashboardCarO2XUseCase.getO2XLastVehicleInformation {
            when (it) {
                is ResultEvent.Success -> {
                    if (o2XVehicleInfoData.second != O2XVehicleInfoType.LIVE) {
                        if (it.value.data == null) {
                            MyMLogger.i("getO2XLastVehicleInformation data is not available")
                            getO2XVehicleInformationFromDB()
                        } else {
                            MyMLogger.i("getO2XLastVehicleInformation Success")
                            o2XVehicleInfoData = Pair(it.value, O2XVehicleInfoType.OUTDATED_DATA)
                        }
                    }
                }
                is ResultEvent.Failure -> {
                    MyMLogger.i("getO2XLastVehicleInformation Error: ${it.errorCode}")
                    getO2XVehicleInformationFromDB()
                }
            }
        }
    }

    private fun getO2XVehicleInformationFromDB() {
        launch {
            // The database read runs in a coroutine. LIVE is checked after it returns, because
            // live data may arrive during the read.
            dashboardCarO2XUseCase.getO2XVehicleInformationFromDB().let {
                if (o2XVehicleInfoData.second != O2XVehicleInfoType.LIVE) {
                    MyMLogger.i("getO2XVehicleInformationFromDB is stored data null - ${it == null}")
                    // A null database result is still stored, giving Pair(null, OUTDATED_DATA).
                    o2XVehicleInfoData = Pair(it, O2XVehicleInfoType.OUTDATED_DATA)
                }
            }
        }
    }

    fun checkOnFirstLoadVehicleHasDongle() {
        dashboardCarO2XUseCase.hasDongle {
            MyMLogger.i("DashboardViewModel checkOnFirstLoadVehicleHasDongle has dongle $it")
            if (it) {
                // The service-started result is only logged and does not affect what follows.
                dashboardCarO2XUseCase.isO2XServiceStarted { serviceStarted ->
                    MyMLogger.i("DashboardViewModel checkOnFirstLoadVehicleHasDongle isO2XServiceStarted $serviceStarted")
                }
                // With live info already held, only the update event is re-posted, so the view can
                // redraw without reassigning o2XVehicleInfoData.
                if (o2XVehicleInfoData.second == O2XVehicleInfoType.LIVE && o2XVehicleInfoData.first != null) {
                    _o2xVehicleInfoUpdated.postValue(Unit)
                } else {
                    getO2XLastVehicleInformation()
                }
            } else {
                o2XVehicleInfoData = Pair(null, O2XVehicleInfoType.NO_DONGLE)
            }
        }
    }

    // Clears the restart guard, starts the service timer, then starts the service. A timer
    // callback whose first value is true reports Failure(-1) through o2xError.
    fun startO2XServiceWithTimer(activity: Activity) {
        isStopO2XCalledOnError = false
        startO2XServiceTimerUseCase(true) {
            if (it.first) {
                _o2xError.value = Failure(-1)
            } else {
                MyMLogger.i("DashboardViewModel O2X : start service timer - ${it.second}")
            }
        }
        startO2XService(activity)
    }

    // The service is started inside the PIMS timeout use case's callback. A start error of 2364
    // triggers one stop-and-restart while the guard is unset.
    private fun startO2XService(activity: Activity) = setO2XPimsTimeOutUseCase { pimsTimedOut ->
        dashboardCarO2XUseCase.startService(true, activity) {
            if (it.errorCode == 2364 && !isStopO2XCalledOnError) {
                restartO2XServiceAfterStopping(activity)
            }
        }
    }

    private fun restartO2XServiceAfterStopping(activity: Activity) {
        // The guard is set before stopping, so a second 2364 after the restart does not loop
        // again.
        isStopO2XCalledOnError = true
        stopO2XService {
            MyMLogger.i("DashboardViewModel O2X : stop service - $it")
            startO2XService(activity)
        }
    }

    // The default callback ignores the stop result, as the dashboardType setter relies on.
    fun stopO2XService(callback: (Boolean) -> Unit = {}) = dashboardCarO2XUseCase.stopService(callback)

    // Passing true reads the inactivity-dialog preference. Passing false with a second value
    // writes it.
    fun isO2XInactivityDialogShown() = o2XInactivityDialogPrefGetSetUseCase(true)

    fun o2xInactivityNotShownNextTime() = o2XInactivityDialogPrefGetSetUseCase(false, false)


    fun getDistanceUnit() = dashboardCarProtocolUseCase.getDistanceUnit()
    fun getFormattedDistance(fuelAutonomy: Float) = dashboardCarProtocolUseCase.getFormattedDistance(fuelAutonomy)
    fun getRoundedDistanceWithUnit(fuelAutonomy: Float) = getRoundedDistanceUseCase(fuelAutonomy, true)
    fun getRoundedDistance(fuelAutonomy: Float) = getRoundedDistanceUseCase(fuelAutonomy, false)
    fun getAverageConsumptionLastDays(callback: CallBackListener<Float>) = dashboardCarProtocolUseCase.getAverageConsumptionLastDays(callback)
    fun getAverageConsumptionUnit() = dashboardCarProtocolUseCase.getAverageConsumptionUnit()
    // A fresh formatter is fetched on each call and capped at one fraction digit. Example: 5.26f
    // gives "5.3", or "5,3" under a comma-decimal locale.
    fun getNumberFormatOneDec(conso: Float) : String {
        numberFormatOneDec = dashboardCarProtocolUseCase.getNumberFormatOneDec()
        numberFormatOneDec.maximumFractionDigits = 1
        return numberFormatOneDec.format(conso)
    }

    fun customerHelpTel() = dashboardUseCase.customerHelpTel()
    fun getSOSPhone() = dashboardCarO2XUseCase.getSOSPhone()

    fun getSelectedCar() = dashboardCarO2XUseCase.getSelectedCar()
    fun findChargingStation() = dashboardCarO2XUseCase.findChargingStation()
    fun isChargeLocatorServiceAvailable() = dashboardCarO2XUseCase.isChargeLocatorServiceAvailable()
    // Each counter value from the use case is pushed to chargeDelayCounter. stopChargeDelayCounter
    // passes true to the same use case.
    fun startChargeDelayCounter() {
        launch {
            chargeDelayCounterUseCase { _chargeDelayCounter.value = it }
        }
    }

    fun stopChargeDelayCounter() {
        launch {
            chargeDelayCounterUseCase(true)
        }
    }

    fun setShowOnBoardingO2X(showOnBoardingO2X: Boolean) = dashboardCarO2XUseCase.setShowOnBoardingO2X(showOnBoardingO2X)
    fun isShowOnBoardingO2X() = dashboardCarO2XUseCase.isShowOnBoardingO2X()

    fun displayAlerts(today : Date?, currentAlerts : O2XAlertObjectMYM?) : List<AlertBOMYM>{
        // A null result or null entries become an empty or shorter list. The list is kept so
        // displayAlertsMMX can convert the same alerts.
        alertToDisplay = dashboardCarO2XUseCase.displayAlerts(today, currentAlerts)?.filterNotNull().orEmpty()
        return alertToDisplay
    }
    fun displayAlertsMMX(): List<AlertBO> {
        return alertToDisplay.map {
            it.toMMX()
        }
    }

    // Registers the base class's vehicleChangeCallback. It is called from init and cleared in
    // onCleared.
    override fun observeSelectedVehicleChange() {
        getSelectedCarChangeObservableUseCase().observe(vehicleChangeCallback)
    }

    // Fire-and-forget: the update result is discarded and nothing is published.
    fun sendNewMileageToBO(vin: String, mileage: Long) {
        launch {
            updateMileageBOUseCase(vin, mileage, false)
        }
    }

    fun getIdForKeepTrack() = dashboardCarO2XUseCase.getIdForKeepTrack()

    fun updateCar(userCarMYM: UserCarMYM) = dashboardCarO2XUseCase.updateCar(userCarMYM)

    fun getUnconvertedDistance(distanceInKM: Float) : Float = dashboardCarO2XUseCase.getUnconvertedDistance(distanceInKM)

    fun setDiscoverButtonClicked(flag : String) = setDiscoverButtonClickedUseCase(flag)
    fun isUnitDistanceChanged(value : Boolean){
         isMileageUnitChangedUseCase(value)
    }

    // Reads from getUserCarUseCase, while getConvertedMileage reads from getSelectedCarUseCase.
    fun getMileage() : String?{
        val user = getUserCarUseCase()
        // With no user car, this returns a null reference.
        return user?.mileage?.toString()
    }

    fun getConvertedMileage() : String?{
        val user = getSelectedCarUseCase()
        // With no selected car or no mileage, 0.0f is converted.
        val distance = user?.mileage?.toFloat() ?: 0.0f
        // toString on the use case result means this never returns null, despite the nullable
        // type.
        return getMileageUseCase(distance).toString()
    }

    // The Long is converted to Float before the conversion, so very large values can lose
    // precision.
    fun getConvertedMI(distance : Long) : Long = getDistanceToMiUseCase(distance.toFloat())

    fun getCarMileage(){
       // The mileage arrives asynchronously through mileageSelectedCar, not as a return value.
       getCarMileageUseCase{ _mileageSelectedCar.value = it }
    }

    // Call after dashboardType is set. Each type fills dashboardModel its own way, and unlisted
    // types leave it unchanged.
    fun getDashboardData() {
        when (dashboardType) {
            DashboardType.NO_VEHICLE_TYPE -> {
                // Posts an empty placeholder model so the view can show the no-vehicle layout.
                _dashboardModel.postValue(DashboardModel(DashboardType.NO_VEHICLE_TYPE))
            }
            DashboardType.ISORDER_TYPE -> { fetchCarOrderData() }
            DashboardType.NOT_CONNECTABLE_TYPE -> { fetchCarNoProtocolData() }
            DashboardType.CONNECTABLE_TYPE -> { fetchCarProtocolData() }
            DashboardType.LEV_TYPE, DashboardType.LEV_DEMO_TYPE -> { createLevDashboard() }
            DashboardType.AMI_TYPE -> {
                fetchO2XData()
                _dashboardModel.postValue(DashboardModel(DashboardType.AMI_TYPE))
            }
            else -> {
            }
        }
    }

    // Undoes the remote-info, dashboard-use-case and selected-car registrations made in init. The
    // scan-download observer from init is not removed here.
    override fun onCleared() {
        super.onCleared()
        getRemoteVehicleInfoObservableUseCase().clearObserver(remoteVehicleInfoObservableCallback)
        dashboardUseCase.unregister()
        getSelectedCarChangeObservableUseCase().clearObserver(vehicleChangeCallback)
    }

    fun isMyAmiPlayEnabled(): Boolean = isMyAmiPlayEnabledUseCase()
}
