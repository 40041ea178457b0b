/*
 * Builds the B9E web address by appending lang and vin query parameters to the repository's base
 * URL. For example, base U, language fr and VIN V give U?lang=fr&vin=V.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.CarRepository
import com.peldeto.mym.vehicle.domain.repository.B9ERepository
import javax.inject.Inject

class B9EUseCase @Inject constructor(
    private val b9eRepository: B9ERepository,
    private val carRepository: CarRepository
) {
    fun fetchWebUrlForB9E(): String {
        val url = b9eRepository.getBaseKuanticUrl()
        if (!url.isNullOrEmpty()) {
            b9eRepository.getLanguage()?.takeIf { it.isNotEmpty() }?.let { language ->
                carRepository.getSelectedCarVin()?.let { vin ->
                    if (!vin.isNullOrEmpty()) return "$url?lang=$language&vin=$vin"
                }
            }
        }
        // Reached when the base URL, language or selected VIN is null or empty.
        return ""
    }
}
