/*
 * Reads a vehicle's protocol eligibility flags, either from the back end by VIN or from the
 * locally selected car.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import java.util.Locale

class EligilityUseCase(
    private val carRepository: CarRepository
) {

    suspend fun getVehicleEligibilities(vin: String): List<String>? {
        //Api call to get all elibigility flag.
        val locale = Locale.getDefault().language
        // A failed call returns an empty list, the same as a car with no flags; the language sent
        // is the device default.
        return when (val apiResponse = carRepository.getVehicleInfo(vin, locale)) {
            is ResultEvent.Success -> apiResponse.value.protocolsEligibility
            is ResultEvent.Failure -> listOf()
        }
    }

    fun isBsfrEligible(): Boolean {
        // No network call is made; the result is false when there is no selected car or no flag
        // list, and true only if the list contains "bsrf".
        carRepository.getSelectedCar()?.protocolsEligibility?.let {
            return it.contains("bsrf")
        }
        return false
    }
}
