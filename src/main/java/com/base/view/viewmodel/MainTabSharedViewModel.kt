/*
 * Holds state that the main tab screens share as LiveData. Screens push events such as a chosen
 * car, a deleted vehicle, a rendered dashboard or updated fuel prices through setter methods, and
 * other screens observe the matching read-only LiveData. Trip updates arrive through callback
 * listeners registered on use-case observables and are forwarded into LiveData. The trip-migration
 * flag is raised by a one-time check and lowered by an observer. Activation steps and contracts
 * are refreshed on IO coroutines, and the results are posted back.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DashboardType
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.VehicleDeleteData
import com.base.domain.usecases.ContractUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetImportedTripsObservableUseCase
import com.base.domain.usecases.GetNewTripsObservableUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.GetTripMigrationObserverUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.NotifySelectedCarChangedUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.logger.MyMLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainTabSharedViewModel(
    private val getActivationStepsUseCase: GetActivationStepsUseCase,
) : BaseActivityViewModel(), KoinComponent {

    /**
     * Koin resolves these lazily on first access, so a missing definition fails at first use
     * rather than when the view model is built.
     */
    private val notifySelectedCarChangedUseCase: NotifySelectedCarChangedUseCase by inject()
    private val getNewTripsObservableUseCase: GetNewTripsObservableUseCase by inject()
    private val getImportedTripsObservableUseCase: GetImportedTripsObservableUseCase by inject()
    private val getTripMigrationObserverUseCase: GetTripMigrationObserverUseCase by inject()
    private val contractUseCase: ContractUseCase by inject()
    private val getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase by inject()
    private val getSelectedCarUseCase: GetSelectedCarUseCase by inject()
    private val isServiceContractActiveUseCase: IsServiceContractActiveUseCase by inject()
    /**
     * Each private MutableLiveData below is written only inside this class; the paired public
     * LiveData or getter gives observers read-only access.
     */
    private val _openAddVehiclePage = MutableLiveData<Boolean>()
    val openAddVehiclePage: LiveData<Boolean> = _openAddVehiclePage
    private val _selectedCar = MutableLiveData<UserCarMergeBO>()
    val selectedCar: LiveData<UserCarMergeBO> = _selectedCar
    private val _dashboardType = MutableLiveData<DashboardType>()
    private val _isDashboardRendered = MutableLiveData<Boolean>()
    private val _isContractUpdated = MutableLiveData<Boolean>()
    @JvmField val isContractUpdated: LiveData<Boolean> = _isContractUpdated
    private val _vehicleDeleted = MutableLiveData<VehicleDeleteData>()
    val vehicleDeleted: LiveData<VehicleDeleteData> = _vehicleDeleted
    private val _isVehicleDeletionComplete = MutableLiveData<Boolean>()
    private val _isFuelPriceUpdated = MutableLiveData<Boolean>()
    private val isFuelPriceUpdated: LiveData<Boolean> = _isFuelPriceUpdated
    /**
     * fuelPriceUpdated sets this together with _isFuelPriceUpdated, so observers of either one see
     * each update.
     */
    private val _isFuelPriceUpdatedJava = MutableLiveData<Boolean>()
    @JvmField val isFuelPriceUpdatedJava: LiveData<Boolean> = _isFuelPriceUpdatedJava
    @JvmField val isVehicleDeletionComplete: LiveData<Boolean> = _isVehicleDeletionComplete
    private val _isTripMigrationInProgress = MutableLiveData<Boolean>()
    private val _isAppRatingToBeShown = MutableLiveData<Boolean>()
    val isAppRatingToBeShown: LiveData<Boolean> = _isAppRatingToBeShown
    private val _isOrderVehicleDeleted = MutableLiveData<Boolean>()
    /**
     * A one-shot flag rather than LiveData: carSwitched sets it and checkIfCarSwitchedAndReset
     * consumes it, so nothing is notified when it changes.
     */
    private var isCarSwitched: Boolean = false
    private val _newTripsObservable: MutableLiveData<TripBOMyM> = MutableLiveData()
    private var _importedTrips: MutableLiveData<TripImportResult> = MutableLiveData()
    private val importedTrips: LiveData<TripImportResult> = _importedTrips
    val isOrderVehicleDeleted: LiveData<Boolean> = _isOrderVehicleDeleted
    private val _stepActivationRefreshed: MutableLiveData<Result<StepsMYM>> = MutableLiveData()
    @JvmField val stepActivationRefreshed: LiveData<Result<StepsMYM>> = _stepActivationRefreshed

    fun getDashboardType(): LiveData<DashboardType> = _dashboardType

    fun isDashboardRendered(): LiveData<Boolean> = _isDashboardRendered

    fun isFuelPriceUpdated(): LiveData<Boolean> = isFuelPriceUpdated

    fun isTripMigrationInProgress(): LiveData<Boolean> = _isTripMigrationInProgress

    fun getImportedTrips(): LiveData<TripImportResult> = importedTrips

    /**
     * postValue lets this callback run on any thread; observers receive the trip on the main
     * thread.
     */
    private val getNewTripCallBackListener = object : CallBackListener<TripBOMyM> {
        override fun invoke(result: TripBOMyM) {
            _newTripsObservable.postValue(result)

        }

        override fun onError(error: Failure) {
        }
    }

    private val observeImportedTripsCallBack = object : CallBackListener<TripImportResult> {
        override fun invoke(result: TripImportResult) {
            // setValue, unlike postValue in the new-trips listener, requires this callback to be
            // delivered on the main thread.
            _importedTrips.value = result
        }

        override fun onError(error: Failure) {
            MyMLogger.e(error.toString())
        }
    }

    fun subscribeToNewTrips(): LiveData<TripBOMyM> {
        // The alreadyObserve check keeps the same listener from being registered twice, so
        // repeated calls return the same LiveData without adding a duplicate callback.
        if (!getNewTripsObservableUseCase.invoke().alreadyObserve(getNewTripCallBackListener)) {
            getNewTripsObservableUseCase.invoke().observe(getNewTripCallBackListener)
        }
        return _newTripsObservable
    }

    fun subscribeToImportedTrips() {
        getImportedTripsObservableUseCase.invoke().observe(observeImportedTripsCallBack)
    }

    fun openAddVehiclePage() {
        // Each call sets true, and LiveData dispatches even when the value is unchanged, so every
        // call notifies observers again.
        _openAddVehiclePage.value = true
    }

    fun setSelectedCar(userCarBO: UserCarMergeBO) {
        _selectedCar.value = userCarBO
    }

    /**
     * This only logs and delegates to the use case; it does not touch selectedCar, which
     * setSelectedCar updates separately.
     */
    fun actionSelectedCarChanged() {
        MyMLogger.d("Notify vehicle changed")
        notifySelectedCarChangedUseCase.invoke()
    }

    fun setDashboardType(dashboardType: DashboardType) {
        _dashboardType.value = dashboardType
    }

    fun isVehicleDeletionComplete(isDeleted: Boolean) {
        _isVehicleDeletionComplete.value = isDeleted
    }

    fun vehicleDeleted(vehicleDeleteData: VehicleDeleteData) {
        _vehicleDeleted.value = vehicleDeleteData
    }

    fun isOrderVehicleDeleted(isDeleted: Boolean) {
        _isOrderVehicleDeleted.value = isDeleted
    }

    fun setAppRatingToBeShown() {
        _isAppRatingToBeShown.value = true
    }

    fun fuelPriceUpdated() {
        _isFuelPriceUpdated.value = true
        _isFuelPriceUpdatedJava.value = true
    }

    fun carSwitched() {
        isCarSwitched = true
    }

    /**
     * Reads and clears the flag in one call: after carSwitched(), the first call returns true and
     * later calls return false until carSwitched() runs again.
     */
    fun checkIfCarSwitchedAndReset(): Boolean {
        val isSwitched = isCarSwitched
        if (isCarSwitched) {
            isCarSwitched = false
        }
        return isSwitched
    }

    fun dashboardRendered() {
        _isDashboardRendered.value = true
    }

    fun observeTripMigrationState() {
        // Only the three listed results lower the flag; any other value, including the begin
        // value, leaves it unchanged.
        getTripMigrationObserverUseCase.invoke().observe(object : CallBackListener<String> {
            override fun invoke(result: String) {
                MyMLogger.i("MainTabSharedViewModel TRIPS_MIGRATION_PROCESS observeTripMigra called")
                when (result) {
                    "migrationEnd", "", "noMigration" -> {
                        // Checking for true first avoids emitting false when no migration was
                        // flagged, including when the value was never set and is still null.
                        if (_isTripMigrationInProgress.value == true) {
                            MyMLogger.i("MainTabSharedViewModel TRIPS_MIGRATION_PROCESS observeTripMigrationEnd set value false")
                            _isTripMigrationInProgress.value = false
                        }
                    }
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.i("MainTabSharedViewModel TRIPS_MIGRATION_PROCESS observer error ${error.errorCode} - ${error.errorLabel}")
                // An error is handled like the end of migration, so an error does not leave the
                // in-progress flag raised.
                if (_isTripMigrationInProgress.value == true) {
                    MyMLogger.i("MainTabSharedViewModel TRIPS_MIGRATION_PROCESS observeTripMigrationEnd set value false")
                    _isTripMigrationInProgress.value = false
                }
            }

        })
    }

    fun checkIfTripMigrationStarted() {
        // Reads the observable's current value once. Only an exact match raises the flag, and
        // observeTripMigrationState lowers it later.
        if (getTripMigrationObserverUseCase.invoke().getValue() == "migrationBegin") {
            MyMLogger.i("MainTabSharedViewModel TRIPS_MIGRATION_PROCESS checkIfTripMigrationStarted called")
            _isTripMigrationInProgress.value = true
        }
    }

    fun refreshSteps(forceRefresh: Boolean) {
        // This runs on the IO dispatcher, which is why postValue is used below. When forceRefresh
        // is true, the contracts are fetched first and the steps load only after that call
        // returns. When it is false, only the steps use case runs, and false is passed through to
        // it.
        CoroutineScope(Dispatchers.IO).launch {
            if (forceRefresh) contractUseCase.getContracts(1)
            val result = getActivationStepsUseCase.invoke(forceRefresh)
            _stepActivationRefreshed.postValue(result)
        }
    }

    /**
     * Workaround that refreshes the activation steps and the contracts and,
     * when a remote service applies, the remote vehicle info.
     */
    @Deprecated("Temporary fix must be removed in the next version")
    fun refreshDataAndStepsWorkAround() {
        // The outer coroutine runs the contract chain in order, while the steps refresh launched
        // below runs alongside it.
        CoroutineScope(Dispatchers.IO).launch {

            // Refresh activation steps in a separate coroutine
            CoroutineScope(Dispatchers.IO).launch {
                // This is launched in its own scope rather than as a child of the outer coroutine,
                // so loading the steps neither waits for the contract fetch nor is cancelled with
                // it. The steps are always force-refreshed here.
                val result = getActivationStepsUseCase.invoke(true)
                _stepActivationRefreshed.postValue(result)
            }
            // Get contracts and then check the service contracts
            contractUseCase.getContracts(1)
            // Both service-contract checks run only after getContracts has returned.
            val hasActiveRemoteContract = isServiceContractActiveUseCase.invoke(5)
            val hasActiveIDMRGDemoContract = isServiceContractActiveUseCase.invoke(7)
            val selectedCar = getSelectedCarUseCase.invoke()
            // A null selected car counts as not eligible.
            val isRemoteDemoEligible = selectedCar?.isRemoteDemoEligible() ?: false
            // Check for active remote service conditions and get remote vehicle info
            if (isRemoteDemoEligible || hasActiveRemoteContract || hasActiveIDMRGDemoContract) {
                // The fetch runs when any one of the three conditions holds. For example, with no
                // selected car and only one contract check returning true, the remote vehicle info
                // is still requested.
                getRemoteVehicleInfoUseCase.invoke(false)
            }
        }
    }
}
