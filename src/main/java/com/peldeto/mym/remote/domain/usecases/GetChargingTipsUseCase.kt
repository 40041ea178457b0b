/*
 * Starts the repository's suspend fetch of charging tips for one car type and returns nothing
 * itself.
 */
package com.peldeto.mym.remote.domain.usecases

import com.peldeto.mym.remote.domain.repositories.ChargingTipRepository

class GetChargingTipsUseCase(private val chargingTipRepository: ChargingTipRepository) {
    suspend operator fun invoke(carType: String) {
        chargingTipRepository.getChargingTips(carType)
    }
}
