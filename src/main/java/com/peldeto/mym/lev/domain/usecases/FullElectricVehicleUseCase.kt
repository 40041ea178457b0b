/*
 * Reports whether the selected car's typeVehicle equals 4; it returns false when no car is
 * selected.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.repository.MyMServiceRepository
import com.peldeto.bouser.mym.impl.service.BOUserService

class FullElectricVehicleUseCase(private val mymServiceRepository: MyMServiceRepository, private val boUserService: BOUserService) {
    operator fun invoke(): Boolean {
        return mymServiceRepository.getSelectedCar()?.typeVehicle == 4
    }
}
