/*
 * Drives the maintenance home screen. getMaintenance fetches data in a coroutine and posts a
 * MaintenanceDisplayType, which the screen reads through viewPagerDisplay. On success,
 * DetermineMaintenanceDisplayUseCase picks the type from the interventions and pasMaintenance; on
 * failure, the error code selects one of three error states. Each selected-vehicle change first
 * shows the fetching state and then fetches again. The tab number, brand check and
 * performed-maintenance switch are handed straight to their use cases.
 */
package com.peldeto.mym.maintenance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.maintenance.domain.entities.MaintenanceDisplayType
import com.peldeto.mym.maintenance.domain.usecases.DetermineMaintenanceDisplayUseCase
import com.peldeto.mym.maintenance.domain.usecases.GetMaintenanceUseCase
import com.peldeto.mym.maintenance.domain.usecases.IsMaintenancePerformedEnableUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceHomeUseCase

/**
 * View model containing all the useful information concerning maintenance process.
 */
class MaintenanceHomeViewModel(private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
                               private val maintenanceHomeUseCase: MaintenanceHomeUseCase,
                               private val getMaintenanceUseCase: GetMaintenanceUseCase,
                               private val determineMaintenanceDisplayUseCase: DetermineMaintenanceDisplayUseCase,
                               private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
                               private val isMaintenancePerformedEnableUseCase: IsMaintenancePerformedEnableUseCase) : BaseFragmentViewModel() {

    init {
        // Registers for selected-vehicle changes for the view model's whole life; onCleared
        // removes the same callback. The observable at once replays a change made before this
        // view model existed; it runs before the live data below is built, so onVehicleChange
        // skips it (the screen fetches on its own) and the display state does not come twice.
        observeSelectedVehicleChange()
    }

    /**
     * Mutable holder kept private; outside code sees it only through the read-only
     * viewPagerDisplay.
     */
    private val _viewPagerDisplay: MutableLiveData<MaintenanceDisplayType> = MutableLiveData()
    val viewPagerDisplay: LiveData<MaintenanceDisplayType>
        get() = _viewPagerDisplay

    override fun onVehicleChange() {
        super.onVehicleChange()
        // May be called before the live data is initialized
        if (_viewPagerDisplay != null) {
            // Sets the value directly, which LiveData allows only on the main thread, so the
            // fetching state shows at once, before getMaintenance posts its result.
            _viewPagerDisplay.value = MaintenanceDisplayType.MAINTENANCE_FETCHING
            getMaintenance()
        }
    }

    /**
     * Runs from init, so the callback is registered once for each view model instance.
     */
    override fun observeSelectedVehicleChange() {
        getSelectedCarChangeObservableUseCase.invoke().observe(vehicleChangeCallback)
    }


    override fun onCleared() {
        super.onCleared()
        getSelectedCarChangeObservableUseCase.invoke().clearObserver(vehicleChangeCallback)
    }

    /**
     * Asks the brand use case on each call; nothing is cached here.
     */
    fun isOV(): Boolean {
        return getCurrentBrandUseCase.isOV()
    }

    fun setCurrentTab(tabNumber: Int) {
        maintenanceHomeUseCase.setCurrentTab(tabNumber)
    }

    fun getCurrentTabNumber(): Int {
        return maintenanceHomeUseCase.getCurrentTabNumber()
    }

    fun getMaintenance() {
        launch {
            // Results are posted with postValue, which LiveData accepts from whatever thread the
            // launched block runs on.
            when (val maintenanceFetched = getMaintenanceUseCase.invoke(true)) {
                is ResultEvent.Success -> {
                    maintenanceFetched.value.run {
                        // Hands the fetched interventions and pasMaintenance to the use case and
                        // posts whatever display type it returns.
                        _viewPagerDisplay.postValue(determineMaintenanceDisplayUseCase.invoke(this.maintenanceInterventionsInfo, this.pasMaintenance))
                    }
                }
                is ResultEvent.Failure -> {
                    // Maps 18583 to the no-vehicle state and 108 to the warranty-date state; any
                    // other code, such as 500, falls to the generic error state.
                    when (maintenanceFetched.errorCode) {
                        18583 -> {
                            _viewPagerDisplay.postValue(MaintenanceDisplayType.MAINTENANCE_ERROR_NO_VEHICLE)
                        }
                        108 -> {
                            _viewPagerDisplay.postValue(MaintenanceDisplayType.MAINTENANCE_ERROR_WARRANTY_DATE)
                        }
                        else -> {
                            _viewPagerDisplay.postValue(MaintenanceDisplayType.MAINTENANCE_ERROR)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the use case on every call, so the answer is never cached.
     */
    fun isMaintenancePerformedEnable() : Boolean = isMaintenancePerformedEnableUseCase()
}
