/*
 * Switches the selected vehicle, or syncs it first when it is not yet synced, reporting progress
 * through a callback that receives CarSyncData. All work runs on the Default dispatcher. If the
 * car is already synced for the user's email, the code selects it locally, resets the activation
 * steps, reports success, and then runs a background sync. Otherwise it hands the whole switch to
 * SyncCarUseCase.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SwitchCarUseCase(
    private val carUseCase: CarUseCase,
    private val userRepository: UserRepository,
    private val syncCarUseCase: SyncCarUseCase,
    private val vehicleDataAccessUseCase: VehicleDataAccessUseCase,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val clearActivationStepsUseCase: ClearActivationStepsUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase
) {


    suspend operator fun invoke(vin: String?, oid: String?, isFromTMTS: Boolean? = false, callback: (CarSyncData) -> Unit) {
        MyMLogger.i("Parameters:  vin=$vin, isFromTMTS=$isFromTMTS")
        withContext(Dispatchers.Default) {
            // When both identifiers are null or empty, the call returns without doing anything and
            // the callback is never invoked.
            return@withContext if (vin.isNullOrEmpty() && oid.isNullOrEmpty()) {
            } else {
                val userEmail = userRepository.getUserEmail()
                // Sync state is checked by the user's email and the VIN only, even when just the
                // oid was given.
                if (!carUseCase.isCarSync(userEmail, vin)) {
                    MyMLogger.d("Vehicle not sync")
                    syncCarUseCase.invoke(vin, oid, CarSyncType.SWITCH_CAR, true, callback = callback)
                } else {
                    MyMLogger.d("Vehicle already sync")
                    if (isFromTMTS == true) {
                        sharedPreferenceRepository.setHomeUIUpdate(true)
                    }
                    carUseCase.setVehicleAsSelected(vin)
                    clearActivationStepsUseCase()
                    // This runs in its own IO scope and is not awaited, so it may still be running
                    // after invoke returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        getActivationStepsUseCase(true)
                    }
                    vehicleDataAccessUseCase.invoke(VehicleDataAccessUseCase.VehicleDataAccessMethod.switchCar)
                    // Success is reported before the trailing sync, so the callback can fire again
                    // with that sync's states.
                    callback.invoke(CarSyncData(CarSyncState.CAR_SWITCHED_SUCCESSFULLY))
                    syncCarUseCase.invoke(vin, oid, CarSyncType.NONE, false, true, callback)
                }
            }
        }
    }
}
