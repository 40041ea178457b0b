/*
 * Returns the service, maintenance and boutique URLs from shared preferences, in that order, when
 * the selected car is O2X-eligible.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility

class GetElectricCarSectionUrlsUseCase (
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository) {
    operator fun invoke(): Triple<String, String, String> {
        if (MymUserCarBOEligibility.isO2XEligible(carRepository.getSelectedCarMMX())) {
            return Triple(
                sharedPreferenceRepository.getO2xServiceURL(),
                sharedPreferenceRepository.getO2xMaintenanceURL(),
                sharedPreferenceRepository.getO2xBoutiqueURL(),
            )
        }
        // A car that is not eligible gets three empty strings instead of null, so callers always
        // receive a Triple.
        return Triple(
                "",
                "",
                "")
    }
}
