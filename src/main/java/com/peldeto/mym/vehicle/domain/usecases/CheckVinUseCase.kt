/*
 * Looks up vehicle details for a VIN in the repository's language and hands the caller a CheckVin
 * result through a callback. A successful lookup is marked ALREADY_ADDED or EXIST, depending on
 * whether the VIN is already stored. A failed lookup carries no car and a state taken from the
 * error code.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.entities.CheckVin
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.domain.repository.VehicleRepository
import javax.inject.Inject

class CheckVinUseCase @Inject constructor(private val carRepository: CarRepository,
                                           private val vehicleRepository: VehicleRepository) {

    private suspend fun getVehicleDetail(vin: String) =
        carRepository.getVehicleInfo(vin, vehicleRepository.splitLanguage())

    /**
     * The callback runs once, in the caller's coroutine, after the suspending lookup returns.
     */
    suspend operator fun invoke(vin: String, callbackViewModel: (CheckVin) -> Unit) {
        getVehicleDetail(vin).apply {
            callbackViewModel(checkVinState(this))
        }

    }

    private fun checkVinState(result: ResultEvent<UserCarMYM>) = when (result) {
        is ResultEvent.Success -> {
            // The presence check uses the VIN returned by the lookup, not the VIN passed in.
            CheckVin(
                result.value,
                if (carRepository.isVehiclePresent(
                        result.value.vin
                    )
                )
                    CheckVinState.ALREADY_ADDED
                else
                    CheckVinState.EXIST
            )
        }
        is ResultEvent.Failure -> CheckVin(
            null,
            // Map API error codes to brand-specific states
            when (result.errorCode) {
                // For example, code 214 gives NOT_PART_OF_BRAND_VX, while an unlisted code such as
                // 500 falls through to DOES_NOT_EXIST.
                106 -> CheckVinState.NOT_PART_OF_BRAND_DS
                214 -> CheckVinState.NOT_PART_OF_BRAND_VX
                215 -> CheckVinState.NOT_PART_OF_BRAND_OP
                else -> CheckVinState.DOES_NOT_EXIST
            }
        )
    }

}
