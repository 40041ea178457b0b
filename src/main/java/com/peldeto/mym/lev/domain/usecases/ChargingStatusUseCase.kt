/*
 * Reads the selected car's charging information through LevRepository. It returns null when the
 * vehicle info, its electric energy information or its charging info is missing.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.entities.LRRChargingInformationMYM
import com.base.domain.repository.MyMServiceRepository

import com.peldeto.mym.lev.domain.repository.LevRepository

class ChargingStatusUseCase(private val levRepository: LevRepository, private val myMServiceRepository: MyMServiceRepository) {
    suspend fun getLRRChargingInformation(): LRRChargingInformationMYM? {
        val car = myMServiceRepository.getSelectedCar()
        // With no selected car, an empty vin is still passed on.
        val mym = levRepository.getLevVehicleInformation(car?.vin ?: "")
        return mym?.electricEnergyInformation?.chargingInfo
    }
}
