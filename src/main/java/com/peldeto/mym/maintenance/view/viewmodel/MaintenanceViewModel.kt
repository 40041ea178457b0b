/*
 * Backs the maintenance screen on Android by turning use-case results into LiveData that a
 * fragment observes, and by passing most other queries straight to the injected use cases. Each
 * piece of state is a private MutableLiveData exposed through a read-only LiveData. Coroutine work
 * started with launch, and callback objects handed to the use cases, post results into those
 * holders. Maintenance data flows from getMaintenance or setInterventionsMaintenance into
 * getFutureOVAdapterList, which fills alertList. getLastUserOperations reads alertList, so it only
 * requests data once such a load has succeeded. Registration in init and the trip listener are
 * released in onCleared.
 */
package com.peldeto.mym.maintenance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.MaintenanceAdapterData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.toMym
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetNewTripsObservableUseCase
import com.base.domain.usecases.IsMileageUnitChangedUseCase
import com.base.domain.usecases.o2c.IsConnectedO2XUseCase
import com.base.domain.usecases.unit.ConvertMileageUseCase
import com.base.domain.usecases.unit.UnconvertedMileageUseCase
import com.base.framework.callback.MaintenanceCarDataFetchCallback
import com.base.framework.callback.PerformRemoveMaintenance
import com.base.framework.callback.UpdateMaintenancePerformedDataFetchUseCaseCallback
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.maintenance.domain.entities.AlertListData
import com.peldeto.mym.maintenance.domain.entities.FutureOVAdapterData
import com.peldeto.mym.maintenance.domain.usecases.GetMaintenanceUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceHomeUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceUseCase

import java.util.Date

/**
 * Receives nine use cases. Most public methods are one-line delegations to maintenanceUseCase,
 * while the adapter, mileage and DIMBO flows go through maintenanceHomeUseCase.
 */
class MaintenanceViewModel(private val maintenanceUseCase: MaintenanceUseCase,private val maintenanceHomeUseCase:MaintenanceHomeUseCase,private val getMaintenanceUseCase: GetMaintenanceUseCase,private val isConnectedO2XUseCase: IsConnectedO2XUseCase,private val isMileageUnitChangedUseCase: IsMileageUnitChangedUseCase,private val getNewTripsObservableUseCase:GetNewTripsObservableUseCase,private val convertMileageUseCase: ConvertMileageUseCase,private val getCurrentAlertsUseCase:GetCurrentAlertsUseCase,private val unconvertedMileageUseCase: UnconvertedMileageUseCase) :
    BaseFragmentViewModel() {

    /**
     * Every holder below follows the same pattern: only this class writes the Mutable field, and
     * views observe the read-only one.
     */
    private val _maintenanceBO = MutableLiveData<MaintenanceBO>()
    val maintenanceBO: LiveData<MaintenanceBO> = _maintenanceBO

    /**
     * Failures from getMaintenance and from getFutureOVAdapterList both arrive here, so an
     * observer cannot tell which load failed.
     */
    private val _maintenanceError = MutableLiveData<Failure>()
    val maintenanceError: LiveData<Failure> = _maintenanceError

    /**
     * Carries only the API error from updateMaintenancePerformed. A mileage rejection goes to
     * isMileageExceeded instead.
     */
    private val _showAPIErrorMaintenancePerformed = MutableLiveData<BOUpdateMaintenancePerformedErrorEvent>()
    val showAPIErrorMaintenancePerformed: LiveData<BOUpdateMaintenancePerformedErrorEvent> = _showAPIErrorMaintenancePerformed

    private val _removeMaintenancePerformedSuccess = MutableLiveData<BORemoveMaintenancePerformedSuccessEvent>()
    val removeMaintenancePerformedSuccess: LiveData<BORemoveMaintenancePerformedSuccessEvent> =
        _removeMaintenancePerformedSuccess

    private val _removeMaintenancePerformedError = MutableLiveData<BORemoveMaintenancePerformedErrorEvent>()
    val removeMaintenancePerformedError: LiveData<BORemoveMaintenancePerformedErrorEvent> =
        _removeMaintenancePerformedError

    private val _boCarDataSuccessEvent = MutableLiveData<BOSendCarDataSuccessEvent>()
    val boCarDataSuccessEvent: LiveData<BOSendCarDataSuccessEvent> = _boCarDataSuccessEvent

    /**
     * Starts at 0, so an observer gets 0 as soon as it attaches. The error callback in
     * getCarDataSuccessEvent can later replace it with a nullable code.
     */
    private val _boCarDataErrorEvent = MutableLiveData(0)
    var boCarDataErrorEvent: LiveData<Int> = _boCarDataErrorEvent
    private val _maintenanceAlert = MutableLiveData<Int>()
    var maintenanceAlert: LiveData<Int> = _maintenanceAlert

    private val _maintenancePerformedEvent = MutableLiveData<Boolean>()
    var maintenancePerformedEvent: LiveData<Boolean> = _maintenancePerformedEvent

    /**
     * Written by isConnectedO2X on both success and failure, so observers always receive the data
     * object back, changed or not.
     */
    private val _o2xConnectionChecked = MutableLiveData<MaintenanceAdapterData>()
    val o2xConnectionChecked: LiveData<MaintenanceAdapterData> = _o2xConnectionChecked

    /**
     * This holder and _maintenanceTechBO below are filled by a successful
     * updateMaintenancePerformed. Which one is set depends on the runtime type of the returned
     * step.
     */
    private val _maintenanceStepBO = MutableLiveData<MaintenanceStepBO>()
    val maintenanceStepBO: LiveData<MaintenanceStepBO> = _maintenanceStepBO

    private val _maintenanceTechBO = MutableLiveData<TechnicalCheckBO>()
    val maintenanceTechBO: LiveData<TechnicalCheckBO> = _maintenanceTechBO

    private val _isDealerPRDV = MutableLiveData<Boolean>()
    var isDealerPRDV: LiveData<Boolean> = _isDealerPRDV

    private val _isNoneCompatible = MutableLiveData<Boolean>()
    var isNoneCompatible: LiveData<Boolean> = _isNoneCompatible

    private val _isSmartAppsV1Compatible = MutableLiveData<Boolean>()
    var isSmartAppsV1Compatible: LiveData<Boolean> = _isSmartAppsV1Compatible

    private val _isCEAEligible = MutableLiveData<Boolean>()
    var isCEAEligible: LiveData<Boolean> = _isCEAEligible
    private val _isPreTechnicalCheckEnabled = MutableLiveData<Boolean>()
    var isPreTechnicalCheckEnabled: LiveData<Boolean> = _isPreTechnicalCheckEnabled

    /**
     * Set by the mileage-error callback of updateMaintenancePerformed, with the flag the use case
     * reports.
     */
    private val _isMileageExceeded = MutableLiveData<Boolean>()
    var isMileageExceeded: LiveData<Boolean> = _isMileageExceeded

    private val _carMileage = MutableLiveData<Long>()
    val carMileage: LiveData<Long> = _carMileage

    /**
     * Receives the adapter data built by getFutureOVAdapterList, including the alert list that is
     * also copied into alertList.
     */
    private val _adapterUpdateOVFUture = MutableLiveData<FutureOVAdapterData>()
    val adapterUpdateOVFUture: LiveData<FutureOVAdapterData> = _adapterUpdateOVFUture

    private val _showDimboCongratulations = MutableLiveData<Boolean>()
    val showDimboCongratulations: LiveData<Boolean> = _showDimboCongratulations
    private val _lastUpdateOperations = MutableLiveData<List<OperationBO>>()
    val lastUpdateOperations: LiveData<List<OperationBO>> = _lastUpdateOperations

    /**
     * Init blocks and property initializers run in declaration order, so the fields declared after
     * this block are not yet set while register runs.
     */
    init {
        maintenanceUseCase.register()
    }
    /**
     * Has no public counterpart and is handed out only as the return value of subscribeToNewTrips.
     */
    private val _newTripsObservable = MutableLiveData<TripBOMyM>()
    private val _currentAlertsData = MutableLiveData<AlertListData>()
    val currentAlertsData: LiveData<AlertListData> = _currentAlertsData

    /**
     * Written only on the success path of getFutureOVAdapterList. It stays empty until that
     * succeeds, and it keeps the last successful list if a later load fails.
     */
    var alertList: List<AlertBO> = emptyList()
        private set


    /**
     * The result can carry two optional payloads, and interventions info takes priority. If
     * interventions info is present, pasMaintenance is ignored even when set. If both are null,
     * nothing is posted to any holder.
     */
    fun getMaintenance(forceReload: Boolean) {
        launch{
            when (val result = getMaintenanceUseCase.invoke(forceReload)) {
                is ResultEvent.Success -> {
                    if(result.value.maintenanceInterventionsInfo != null){
                        // Starts a second launch, so the outcome reaches observers through
                        // adapterUpdateOVFUture or maintenanceError, not through maintenanceBO.
                        getFutureOVAdapterList(result.value.maintenanceInterventionsInfo!!,true)
                    } else if (result.value.pasMaintenance != null) {
                        _maintenanceBO.postValue(result.value.pasMaintenance)
                    }
                }
                is ResultEvent.Failure -> {
                    // postValue can be called from any thread. If several posts happen before the
                    // main thread runs them, observers see only the last one.
                    _maintenanceError.postValue(Failure(result.errorCode, result.errorLabel))

                }
            }
        }
    }
    /**
     * Uses .value, which LiveData accepts only on the main thread, so callers must be on it.
     */
    fun setPasMaintenance(pasMaintenance: MaintenanceBO) {
        _maintenanceBO.value = pasMaintenance
    }
    /**
     * Follows the same path as the interventions branch of getMaintenance, always with isZoom set
     * to true.
     */
    fun setInterventionsMaintenance(interventionsMaintenanceInterventions: MaintenanceInterventionsInfo) {
        getFutureOVAdapterList(interventionsMaintenanceInterventions,true)
    }
    /**
     * If email, vin or stepBO is null, the call does nothing and no error is posted. Otherwise the
     * outcome arrives through one of the two callbacks below.
     */
    fun removeMaintenancePerformed(email: String?, vin: String?, stepBO: AbstractMaintenanceBO?) {
        launch {
            if (email != null && vin != null && stepBO != null) {
                val removeMaintenanceCallback = (object : PerformRemoveMaintenance {
                    override fun getRemoveMaintenanceSuccess(response: BORemoveMaintenancePerformedSuccessEvent) {
                        _removeMaintenancePerformedSuccess.postValue(response)
                    }
                    override fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent) {
                        _removeMaintenancePerformedError.postValue(operationErrorEvent)
                    }

                })
                maintenanceUseCase.removeMaintenancePerformed(email,vin,stepBO,removeMaintenanceCallback)
            }
        }
    }

    fun getSelectedCar(): UserCarMergeBO? {
        return maintenanceUseCase.getSelectedCar()
    }

    fun getUserEmailId(): String {
        return maintenanceUseCase.getUserEmailId()
    }
    fun getCarIsInOrder() = maintenanceUseCase.getCarIsInOrder()

    fun getO2XEligibility() = maintenanceUseCase.getO2XEligibility()

    /**
     * Nullable result, passed on from the use case without a default.
     */
    fun isConnectedCar(): Boolean? {
        return maintenanceUseCase.getConnectedCar()
    }

    /**
     * Failure is only logged, so currentAlertsData keeps its previous value. Success wraps each
     * fetched alert with toMMX and bundles the list with the given maintenanceBO and operationBOs.
     */
    fun getCurrentAlerts(maintenanceBO: MaintenanceBO, operationBOs: List<OperationBO>? = null) {
        launch {
            when (val result = getCurrentAlertsUseCase.invoke(false)) {
                is ResultEvent.Success -> {
                    // Assigns .value directly, unlike the postValue used elsewhere, so this relies
                    // on the coroutine resuming on the main thread.
                    _currentAlertsData.value = AlertListData(result.value.map { it.toMMX() }, maintenanceBO, operationBOs)
                }
                is ResultEvent.Failure -> {
                    MyMLogger.e("Error in fetching alerts: ${result.errorCode} - ${result.errorLabel}")
                }
            }
        }
    }
    fun getAlertTitle(alertBO: AlertBO) = maintenanceUseCase.getAlertTitle(alertBO)
    fun updateUserCar(userCarBO: UserCarMergeBO?) = maintenanceUseCase.updateUserCar(userCarBO?.toMym())
    fun updateMileage(maintenanceMileage: Long) = maintenanceUseCase.updateMileage(maintenanceMileage)

    fun getO2XAllAlerts(vin: String): List<AlertBO>? {
        return maintenanceUseCase.getO2XAllAlerts(vin)
    }

    /**
     * Both callbacks assign .value directly, so the use case must invoke them on the main thread.
     */
    fun getCarDataSuccessEvent() {
        maintenanceUseCase.fetchNotificationFromSendToCar(object :
            MaintenanceCarDataFetchCallback {
            override fun getMaintenanceSuccess(response: BOSendCarDataSuccessEvent) {
                _boCarDataSuccessEvent.value = response
            }
            override fun getMaintenanceError(operationErrorEvent: Int?) {
                _boCarDataErrorEvent.value = operationErrorEvent
            }
        })
    }
    /**
     * Held in a field so that the same instance is checked, registered and later cleared. Errors
     * reaching onError are dropped without any signal to observers.
     */
    private val getNewTripCallBackListener:CallBackListener<TripBOMyM> = object : CallBackListener<TripBOMyM> {
        override fun onError(error: Failure) {
        }

        override fun invoke(result: TripBOMyM) {
            _newTripsObservable.postValue(result)
        }

    }
    /**
     * The alreadyObserve check keeps repeated calls, for example from a recreated view, from
     * registering this listener more than once. Every call returns the same LiveData.
     */
    fun subscribeToNewTrips(): LiveData<TripBOMyM> {
        val isNotAlreadyObserve = !getNewTripsObservableUseCase.invoke().alreadyObserve(getNewTripCallBackListener)
        if (isNotAlreadyObserve) {
            getNewTripsObservableUseCase.invoke().observe(getNewTripCallBackListener)
        }
        return _newTripsObservable
    }
    /**
     * email is required. If vin, stepBO or performedDate is null, nothing is launched and no
     * callback fires.
     */
    fun updateMaintenancePerformed(email: String, vin: String?, stepBO: AbstractMaintenanceBO?, carMileage: Long, performedDate: Date?) {
        if (vin != null && stepBO != null && performedDate != null) {
            launch {
                val callback = (object :
                    UpdateMaintenancePerformedDataFetchUseCaseCallback {
                    override fun getMaintenanceSuccess(response: BOUpdateMaintenancePerformedSuccessEvent) {
                        // The step in the response must be either a MaintenanceStepBO or a
                        // TechnicalCheckBO. Any other type fails the cast in the else branch.
                        if (response.maintenanceStepBO is MaintenanceStepBO) {
                            _maintenanceStepBO.postValue(response.maintenanceStepBO as MaintenanceStepBO)
                        } else {
                            _maintenanceTechBO.postValue(response.maintenanceStepBO as TechnicalCheckBO)
                        }
                    }
                    override fun getMaintenanceError(operationErrorEvent: BOUpdateMaintenancePerformedErrorEvent) {
                        _showAPIErrorMaintenancePerformed.postValue(operationErrorEvent)
                    }

                    // Reported separately from API errors, so the view can show a mileage-specific
                    // message.
                    override fun getMileageError(isMileageExceeded: Boolean) {
                        _isMileageExceeded.postValue(isMileageExceeded)
                    }
                })
                maintenanceUseCase.performMaintenanceUpdateApi(email, vin,stepBO,carMileage,performedDate,callback)
            }
        }
    }
    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String) = maintenanceUseCase.getMinOperationPriceForAlert(alertCode, email, vin)
    /**
     * Returns the list synchronously, while the no-argument overload below loads in a coroutine
     * and posts to lastUpdateOperations.
     */
    fun getLastUserOperations(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO>? {
        return maintenanceUseCase.getLastUserOperation(email, vin, type, filterAlertCodes)
    }
    fun sendRealMileageSalesForce(mileage:String) = maintenanceUseCase.sendMileageToSalesForce(mileage)

    fun getUserPreference(email:String, preferenceKey: String) = maintenanceUseCase.getUserPreference(email,preferenceKey)
   fun getRoundedDistanceWithUnit(preProgrammedAlertMileageMax: Long) = maintenanceUseCase.getRoundedDistanceWithUnit(preProgrammedAlertMileageMax)
   fun updateUserPreference(email: String,preferenceKey:String,preferenceValue:String)= maintenanceUseCase.updateUserPreference(email,preferenceKey,preferenceValue)
    fun getNumberFormatNoDec()= maintenanceUseCase.getNumberFormatNoDec()
    fun getFormattedYearsAndMonths(age:Float) = maintenanceUseCase.getFormattedYearsAndMonths(age)
    fun isCitroen() = maintenanceUseCase.isCitroen()
/**
 * On success, mileage stays editable only when the car is not connected. For example, a result of
 * true sets isMileageEditable to false. On failure the flag keeps whatever value the data already
 * had. The data object is changed in place before it is posted.
 */
fun isConnectedO2X(data: MaintenanceAdapterData) {
     isConnectedO2XUseCase.invoke(callback = { result ->
         when(result) {
             is ResultEvent.Success -> {
                 data.isMileageEditable = !result.value
                 // Assigned with .value, so the use case must deliver this callback on the main
                 // thread.
                 _o2xConnectionChecked.value = data
             }
             is ResultEvent.Failure -> {
                 _o2xConnectionChecked.value = data
             }
         }
     })
 }

    fun isDealerPRDV(dealerBO: DealerBO?) =
        maintenanceUseCase.isDealerPRDV(dealerBO)

    fun isDS() = maintenanceUseCase.isDS()

    fun getPreferedDealer() =
        maintenanceUseCase.getPreferedDealer()

    fun defaultPriceUnit() =
        maintenanceUseCase.defaultPriceUnit()

    fun getDistanceWithUnit(mileage: Float) = maintenanceUseCase.getDistanceWithUnit(mileage)

    /**
     * Like the other refresh methods, this reads the use case once and pushes the value, so it
     * must be called again to pick up a change.
     */
    fun refreshNoneCompatible() {
        _isNoneCompatible.value = maintenanceUseCase.isNoneCompatible()
    }

    fun isPrefereTotal() = maintenanceUseCase.isPrefereTotal()

    fun urlPreferTotalLogo() = maintenanceUseCase.urlPreferTotalLogo()

    fun urlPrefereTotal() = maintenanceUseCase.urlPrefereTotal()

    fun refreshPreTechnicalCheckEnabled(){
        _isPreTechnicalCheckEnabled.value = maintenanceUseCase.isPreTechnicalCheckEnabled()
    }

    fun urlCguControl() = maintenanceUseCase.urlCguControl()

    fun urlMiddleware() = maintenanceUseCase.urlMiddleware()

    fun initAppointmentButtons() = maintenanceUseCase.initAppointmentButtons()

    fun getPriceUnit() = maintenanceUseCase.getPriceUnit()

    fun getUnconvertedDistance(mileage: Float): Float = maintenanceUseCase.getUnconvertedDistance(mileage)

    fun getRoundedDistance(mileage: Float) = maintenanceUseCase.getRoundedDistance(mileage)


    fun getFormattedPriceWithUnit(price: Float) = maintenanceUseCase.getFormattedPriceWithUnit(price)

    fun refreshCEAEligible(){
        _isCEAEligible.value = maintenanceUseCase.isCEAEligible()
    }

    fun refreshSmartAppsV1Compatible(){
        _isSmartAppsV1Compatible.value = maintenanceUseCase.isSmartAppsV1Compatible()
    }
    fun isActivatedAndLocalPRDV() = maintenanceUseCase.isActivatedAndLocalPRDV
    fun isActivatedAndLocalForfait() = maintenanceUseCase.isActivatedAndLocalForfait
    fun getLastCarInfo(vin: String, callback: CallBackListener<CarInfoMyM?>){
        maintenanceUseCase.getLastCarInfo(vin, callback)
    }

    fun getDistanceUnit() = maintenanceUseCase.getDistanceUnit()

    /**
     * This balances the register call in init and the trip listener of subscribeToNewTrips. Without
     * it, the use case and the trips observable would keep a reference to a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        maintenanceUseCase.unregister()
        getNewTripsObservableUseCase.invoke().clearObserver(getNewTripCallBackListener)
    }

    /**
     * The mileage arrives by callback and is assigned with .value, so that callback must run on
     * the main thread.
     */
    fun refreshCarMileage(){
        maintenanceHomeUseCase.getCarMileage { mileage ->
            _carMileage.value = mileage
        }
    }

    /**
     * alertList is stored before the adapter data is posted. An observer reacting to
     * adapterUpdateOVFUture that then calls getLastUserOperations therefore sees the new alerts.
     */
    fun getFutureOVAdapterList(maintenanceInterventionsInfo: MaintenanceInterventionsInfo,isZoom:Boolean) {
        launch {
            when(val response = maintenanceHomeUseCase.getFutureInterventionsAdapterList(maintenanceInterventionsInfo,isZoom)){
                is ResultEvent.Success ->
                {
                    alertList = response.value.alertList
                    _adapterUpdateOVFUture.postValue(response.value)
                }
                is ResultEvent.Failure -> {
                    _maintenanceError.postValue(Failure(response.errorCode, response.errorLabel))
                }
            }
        }

    }

    /**
     * Changes the object inside the current value without emitting it, so observers are not
     * notified. If no MaintenanceBO has been set yet, nothing happens.
     */
    fun setMileage(mileage: Long) {
        _maintenanceBO.value?.mileage = mileage
    }

    fun getLastUserOperations() {
        launch {
            // Only the first alert's code is used as the filter. alertList is filled only by a
            // successful getFutureOVAdapterList. While it is empty, nothing is requested.
            val firstAlert = alertList.firstOrNull() ?: return@launch
            val alertCodes = listOf(firstAlert.code)
            // The type argument is fixed at 0, and the resulting list is posted as returned.
            val list = maintenanceHomeUseCase.getLastUserOperations(0, alertCodes)
            _lastUpdateOperations.postValue(list)
        }
    }

    fun checkDimboCongratulationsAlert() {
        launch {
            // Computed inside the coroutine, so the flag can come from a suspending lookup, and it
            // is posted from whichever thread that coroutine runs on.
            _showDimboCongratulations.postValue(maintenanceHomeUseCase.showDimboCongratulationsAlert())
        }
    }

    fun compareMaintenanceDate(olderDate: Date?, newerDate: Date?) = (maintenanceUseCase.compareMaintenanceDate(olderDate, newerDate))
    fun setDIMBOAlertVisible(isDashboardVisible: Boolean) {
        maintenanceUseCase.setDIMBOAlertVisible(isDashboardVisible)
    }
    fun isDIMBOAlertVisible() = maintenanceUseCase.isDIMBOAlertVisible()
    /**
     * Returns nothing and only passes the flag to the use case.
     */
    fun isUnitDistanceChanged(isUnitDistanceChanged: Boolean) {
        isMileageUnitChangedUseCase.invoke(isUnitDistanceChanged)
    }

    /**
     * Long to Float conversion loses precision above 16,777,216. For example, 16,777,217 becomes
     * 16,777,216f before conversion.
     */
    fun convertMileage(mileage: Long) = convertMileageUseCase.invoke(mileage.toFloat())

    /**
     * Goes through a separate use case from getUnconvertedDistance, which delegates to
     * maintenanceUseCase.
     */
    fun getUnconvertedDistanceRounded(mileage: Float) = unconvertedMileageUseCase.invoke(mileage)
}
