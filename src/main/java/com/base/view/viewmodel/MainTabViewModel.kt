/*
 * Tracks which vehicle the main tab is showing and passes the tab's actions to domain use cases.
 * switchVehicle is the main path: it skips a switch to the vin/oid pair already active, marks the
 * switch as in progress, runs the switch use case on a background scope, and turns each reported
 * result into LiveData updates for switch status, contracts and nav updates. currentCarVin and
 * currentCarOid change only after a successful switch, and they are the guard for later switch
 * calls. The other methods start initialisation, remote data fetching or service start and stop
 * use cases, some in coroutines and some directly on the caller's thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.InitGTMForCarUseCase
import com.base.domain.usecases.InitializeModulesForCarUseCase
import com.base.domain.usecases.InitializeScanMyCarUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.SwitchCarUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import com.base.domain.usecases.sendtonav.StartSendToNavServiceUseCase
import com.base.domain.usecases.sendtonav.StopSendToNavServiceUseCase
import com.base.features.DynamicFeatures
import com.base.features.FeatureProvider
import com.base.features.remote.usecases.IDeleteRemoteVehicleUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainTabViewModel(
    private val isServiceContractActiveUseCase: IsServiceContractActiveUseCase,
    private val getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
) : BaseActivityViewModel(), KoinComponent {
    /**
     * Together with currentCarOid, this is compared against each switchVehicle request to decide
     * whether a switch is needed.
     */
    var currentCarVin: String? = null
    var currentCarOid: String? = null
    var deepLinkRedirection: Class<*>? = null

    /**
     * These are resolved lazily from Koin on first access, unlike the two use cases passed to the
     * constructor.
     */
    private val switchCarUseCase: SwitchCarUseCase by inject()
    private val initializeModulesForCarUseCase: InitializeModulesForCarUseCase by inject()
    private val initializeScanMyCarUseCase: InitializeScanMyCarUseCase by inject()
    private val stopO2XServiceUseCase: StopO2XServiceUseCase by inject()
    private val initGTMForCarUseCase: InitGTMForCarUseCase by inject()
    private val startSendToNavServiceUseCase: StartSendToNavServiceUseCase by inject()
    private val stopSendToNavServiceUseCase: StopSendToNavServiceUseCase by inject()
    private val eligibilityUseCase: EligilityUseCase by inject()
    private val deleteRemoteVehicleUseCase: IDeleteRemoteVehicleUseCase by inject()

    /**
     * This scope keeps viewModelScope's Job, so its coroutines are cancelled when the ViewModel is
     * cleared, but runs them on the Default dispatcher.
     */
    val scope = CoroutineScope(viewModelScope.coroutineContext + Dispatchers.Default)
    private val _isNavCoUpdated: MutableLiveData<String> = MutableLiveData()
    val isNavCoUpdated: LiveData<String> = _isNavCoUpdated
    private val _contractsUpdated: MutableLiveData<List<UserContractMergeBO>> =
        MutableLiveData()
    val contractsUpdated: LiveData<List<UserContractMergeBO>> = _contractsUpdated
    private val _carSwitchStatus: MutableLiveData<CarSyncState> = MutableLiveData()
    val carSwitchStatus: LiveData<CarSyncState> = _carSwitchStatus
    private val _carProtocolsUpdated: MutableLiveData<Boolean> = MutableLiveData()
    val carProtocolsUpdated: LiveData<Boolean> = _carProtocolsUpdated

    /**
     * For example, with currentCarVin "A" and currentCarOid null, switchVehicle("A", null) returns
     * at once, while switchVehicle("A", "X") proceeds because the oid differs.
     */
    fun switchVehicle(vin: String, oid: String?) {


        MyMLogger.i("SwitchVehicle: currentVin=$currentCarVin to vin=$vin or currentOid=${currentCarOid} to oid=$oid")
        if (currentCarVin == vin && currentCarOid == oid)
            return
        // This is set synchronously with setValue, so the method must be called on the main
        // thread; the callback below runs on the background scope and so uses postValue.
        _carSwitchStatus.value = CarSyncState.CAR_SWITCH_IN_PROGRESS
        scope.launch {
            switchCarUseCase.invoke(vin, oid) {
                MyMLogger.v("SwitchCarUseCase result: carSyncState=${it.carSyncState}, contractResult=${it.contractResult}, navCoUpdatedType=${it.navCoUpdatedType}")
                // Success and error end the switch; after an error the stored ids stay unchanged,
                // so retrying the same vehicle is not skipped.
                if (it.carSyncState == CarSyncState.CAR_SWITCHED_SUCCESSFULLY || it.carSyncState == CarSyncState.CAR_SWITCH_ERROR) {
                    if (it.carSyncState == CarSyncState.CAR_SWITCHED_SUCCESSFULLY) {
                        currentCarVin = vin
                        currentCarOid = oid
                    }
                    _carSwitchStatus.postValue(it.carSyncState)
                } else {
                    // Intermediate results publish only the contract list, and only when the
                    // contract lookup succeeded.
                    if (it.contractResult is ResultEvent.Success) {
                        _contractsUpdated.postValue((it.contractResult as ResultEvent.Success<List<UserContractMergeBO>>).value)
                    }
                }
                // The nav update is published for every result that carries a non-empty type,
                // whatever its sync state.
                if (it.navCoUpdatedType.isNotEmpty()) {
                    _isNavCoUpdated.postValue(it.navCoUpdatedType)
                }
            }
        }
    }

    fun initializeModulesForCar() {
        scope.launch {
            // Module initialisation completes before scan initialisation starts, because both run
            // in order in one coroutine.
            initializeModulesForCarUseCase.invoke()
            initializeScanMyCarUseCase.invoke()
        }
    }

    fun initGTMForCar() {
        scope.launch {
            initGTMForCarUseCase.invoke()
        }
    }

    fun resetCurrentCarVin() {
        // Only the VIN is cleared; currentCarOid keeps its value, and the switchVehicle guard
        // needs both fields to match before it skips.
        currentCarVin = ""
    }

    fun stopO2XService(vin: String) {
        // The single VIN is wrapped in a list, and the completion callback is ignored.
        stopO2XServiceUseCase(listOf(vin)) {}
    }

    fun getVehicleData() {
        viewModelScope.launch(Dispatchers.IO) {
            val isRCContractActive = isServiceContractActiveUseCase(5)
            val isNavCotractActive = isServiceContractActiveUseCase(7)
            // Remote data is fetched when either contract check passes.
            if (isRCContractActive || isNavCotractActive) {
                getRemoteData()
            }
        }
    }

    private fun getRemoteData() {
        viewModelScope.launch(Dispatchers.IO) {
            getRemoteVehicleInfoUseCase.invoke(false)
        }
    }

    fun startSendToNav() {
        startSendToNavServiceUseCase.invoke()
    }

    fun stopSendToNav() {
        stopSendToNavServiceUseCase.invoke()
    }

    fun isBSRFEligible(): Boolean {
        // This runs synchronously on the caller's thread.
        return eligibilityUseCase.isBsfrEligible()
    }

    fun deleteRemoteVehicle(vin: String){
        // If the remote feature is not initialised, the call does nothing.
        if(FeatureProvider.isFeatureInitialised(DynamicFeatures.REMOTE)){
            deleteRemoteVehicleUseCase.invoke(vin)
        }
    }

}
