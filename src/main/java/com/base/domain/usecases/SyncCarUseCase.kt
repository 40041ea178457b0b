/*
 * Works out which car to sync, fetches its user data and then its contracts, and reports each
 * stage to the caller's callback as a CarSyncData state, so one call can fire the callback several
 * times. The vin and oid come from the arguments or the repository's selected car, and an empty
 * pair ends the call with NO_CAR_SYNC. A passive call skips user data and runs the contract
 * update, module initialization with the NavCo fetch, and ScanMyCar initialization side by side.
 * Otherwise the contract update runs only after user data succeeds for a car that is not an order,
 * and CarSyncType decides which selection and reinitialization steps follow.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, and every result leaves through the callback rather than a return
 * value.
 */
class SyncCarUseCase(
    private val carUseCase: com.base.domain.usecases.CarUseCase,
    private val getUserDataForVinUseCase: com.base.domain.usecases.GetUserDataForVinUseCase,
    private val contractUseCase: ContractUseCase,
    private val boUserServiceRepository: BOUserServiceRepository,
    private val fetchNavCoUseCase: FetchNavCoUseCase,
    private val carRepository: CarRepository,
    private val initializeModulesForCarUseCase: InitializeModulesForCarUseCase,
    private val initializeScanMyCarUseCase: InitializeScanMyCarUseCase,
    private val clearActivationStepsUseCase: ClearActivationStepsUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase
) {

    /**
     * The callback may run on Dispatchers.Default or from the use cases it is passed to, so
     * callers must not assume the main thread.
     */
    suspend operator fun invoke(
        carVin: String?,
        carOid: String?,
        carSyncType: CarSyncType?,
        forceReload: Boolean = false,
        isPassiveCall: Boolean = false,
        callback: (CarSyncData) -> Unit
    ) {
        // withContext waits for every coroutine launched inside it, so invoke does not return
        // until the passive-call children have finished.
        withContext(Dispatchers.Default) {
            MyMLogger.v("Parameters: carVin=$carVin, carSyncType=$carSyncType, forceReload=$forceReload, isPassiveCall=$isPassiveCall")
            val selectedCar = carRepository.getSelectedCar()
            // An explicit vin or oid overrides the selected car's value field by field; an explicit
            // vin takes no oid from the selected car (that oid belongs to another car, an order).
            val vin = carVin ?: selectedCar?.vin
            // Example: carVin "V1", no carOid and a selected car with oid "O9" gives vin "V1" and
            // oid null; with both arguments null, both values come from the selected car.
            val oid = carOid ?: selectedCar?.oid.takeIf { carVin == null }

            if (vin.isNullOrEmpty() && oid.isNullOrEmpty()) {
                callback(CarSyncData(carSyncState = CarSyncState.NO_CAR_SYNC))
                return@withContext
            }

            // A passive call never loads user data, so an order car still goes through
            // updateCarContract, which skips contracts whenever an oid is present.
            if (isPassiveCall) {
                // The caller's forceReload is passed on here, so updateCarContract's default of
                // true does not apply.
                launch { updateCarContract(vin, oid, carSyncType = carSyncType, forceReload = forceReload, callback =  callback) }
                launch {
                    initializeModulesForCarUseCase.invoke()
                    fetchNavCoUseCase.invoke(callback = callback)
                }
                // ScanMyCar initialization is moved to the main dispatcher while the other steps
                // stay on Default.
                launch(Dispatchers.Main) {
                    initializeScanMyCarUseCase.invoke()
                }
                // This leaves only the block body; the three launched coroutines keep running and
                // withContext waits for them.
                return@withContext
            }

            val event = getUserDataForVinUseCase.invoke(vin, forceReload, oid)
            // ResultEvent variants other than Failure and Success produce no callback at all.
            when (event) {
                is ResultEvent.Failure -> {
                    MyMLogger.e("GetUserDataForVin failed: code=${event.errorCode}, message=${event.errorLabel}")
                    // The generic failure state is sent first, and the switch error follows only
                    // for SWITCH_CAR.
                    callback(CarSyncData(carSyncState = CarSyncState.CAR_USER_DATA_SYNC_FAIL))
                    if (carSyncType == CarSyncType.SWITCH_CAR) {
                        callback(CarSyncData(carSyncState = CarSyncState.CAR_SWITCH_ERROR))
                    }
                }
                is ResultEvent.Success -> {
                    event.value.userCarMYM?.let { userCarMYM ->
                        if (userCarMYM.isOrder == true) {
                            if (carSyncType == CarSyncType.SWITCH_CAR) {
                                carUseCase.setVehicleAsSelected(vin)
                                callback(CarSyncData(carSyncState = CarSyncState.CAR_SWITCHED_SUCCESSFULLY))

                                // The order is reloaded only after the switch has been reported,
                                // and only when an orderId exists.
                                userCarMYM.orderId?.let {
                                    boUserServiceRepository.reloadOrder(it)
                                }
                            }
                        } else {
                            // Success for user data is reported before the vehicle is selected and
                            // before contracts load.
                            callback(CarSyncData(carSyncState = CarSyncState.CAR_USER_DATA_SYNC_SUCCESS))

                            if (carSyncType == CarSyncType.ADD_CAR) {
                                carUseCase.setVehicleAsSelected(vin)
                            }

                            updateCarContract(
                                vin,
                                oid,
                                carSyncType = carSyncType,
                                forceReload = forceReload,
                                callback = callback
                            )
                        }
                    } ?: run {
                        // A successful response without userCarMYM is reported as the same failure
                        // as a failed request.
                        callback(CarSyncData(carSyncState = CarSyncState.CAR_USER_DATA_SYNC_FAIL))
                        if (carSyncType == CarSyncType.SWITCH_CAR) {
                            callback(CarSyncData(carSyncState = CarSyncState.CAR_SWITCH_ERROR))
                        }
                    }
                }
                else -> Unit
            }
        }
    }

/**
 * Called from invoke only after user data succeeds, or straight away on a passive call.
 */
private suspend fun updateCarContract(vin: String?, oid: String?, forceReload: Boolean = true, callback: (CarSyncData) -> Unit = {}, carSyncType: CarSyncType?) {
        withContext(Dispatchers.Default) {
            MyMLogger.v("Parameters: vin=$vin, forceReload=$forceReload, carSyncType=$carSyncType")
            // Contracts are only fetched for a known vin without an oid
            if (oid.isNullOrEmpty() && !vin.isNullOrEmpty()) {
                // forceReload is turned into the refresh flag for the contract request through
                // getRefreshSamsCache.
                val getCacheData = forceReload.getRefreshSamsCache()
                val event = contractUseCase.getContracts(refreshSamsCache = getCacheData, selectedVin = vin)
                when (event) {
                    is ResultEvent.Failure -> {
                        MyMLogger.e("GetUserDataForVin failed: code=${event.errorCode}, message=${event.errorLabel}")
                        // Here the switch error comes before the contract failure state, the
                        // reverse of the order used in invoke.
                        if (carSyncType == CarSyncType.SWITCH_CAR) {
                            callback(CarSyncData(carSyncState = CarSyncState.CAR_SWITCH_ERROR))
                        }
                        callback(CarSyncData(CarSyncState.CAR_CONTRACT_SYNC_FAIL, event))
                    }
                    is ResultEvent.Success -> {
                        when (carSyncType) {
                            CarSyncType.SWITCH_CAR -> {
                                // The vehicle is selected only after its contracts load, and
                                // activation steps are cleared before being fetched again for it.
                                carUseCase.setVehicleAsSelected(vin)
                                clearActivationStepsUseCase.invoke()
                                getActivationStepsUseCase(true)
                                callback(CarSyncData(carSyncState = CarSyncState.CAR_SWITCHED_SUCCESSFULLY))
                                // Modules and NavCo are refreshed with forceReload true whatever
                                // the caller passed.
                                initializeModulesForCarUseCase.invoke()
                                fetchNavCoUseCase.invoke(forceReload = true, callback = callback)
                                // This child keeps updateCarContract's withContext open until
                                // ScanMyCar initialization completes.
                                launch(Dispatchers.Main) {
                                    initializeScanMyCarUseCase.invoke()
                                }
                            }
                            CarSyncType.REFRESH_CAR -> {
                                initializeModulesForCarUseCase.invoke()
                                fetchNavCoUseCase.invoke(forceReload = true, callback = callback)
                                launch(Dispatchers.Main) {
                                    initializeScanMyCarUseCase.invoke()
                                }
                            }
                            else -> {
                                launch(Dispatchers.Main) {
                                    initializeScanMyCarUseCase.invoke()
                                }
                            }
                        }
                        // Sent last for every sync type and carries the contract event, after the
                        // type-specific steps above.
                        callback(CarSyncData(CarSyncState.CAR_CONTRACT_SYNC_SUCCESS, event))
                    }
                    else -> Unit
                }
            }
        }
    }
}
