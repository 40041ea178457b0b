/*
 * Reads the user's car list and the selected car's VIN from the shared MyMServiceRepository.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.MyMServiceRepository

class VehicleListUseCase (
    private val myMServiceRepository: MyMServiceRepository
){

    fun getVehicleList(): List<UserCarMYM> {

        return myMServiceRepository.listUserCars()
    }

    fun getSelectedCarVin(): String {
        // Gives an empty string when no car is selected.
        return myMServiceRepository.selectedCar?.vin ?: ""
    }
}
