/*
 * Returns the vehicle repository's OCR provider flag unchanged, in a single call.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.peldeto.mym.vehicle.domain.repository.VehicleRepository
import javax.inject.Inject

class CheckAppOcrProviderUseCase @Inject constructor(private val vehicleRepository: VehicleRepository) {
    operator fun invoke() = vehicleRepository.getAppOcrProvider()
}
