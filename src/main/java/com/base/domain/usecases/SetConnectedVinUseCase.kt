/*
 * Passes a VIN, which may be null, straight to the car protocol repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarProtocolRepository

class SetConnectedVinUseCase(private val carProtocolRepository: CarProtocolRepository) {
    operator fun invoke(vin: String?) { carProtocolRepository.setConnectedVin(vin) }
}
