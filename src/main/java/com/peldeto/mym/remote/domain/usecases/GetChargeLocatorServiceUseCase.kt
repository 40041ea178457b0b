/*
 * Reads the stored charge locator service parameter from shared preferences and passes null
 * through unchanged.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.ChargeLocatorServiceParam

class GetChargeLocatorServiceUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository){

    operator fun invoke(): ChargeLocatorServiceParam?{
        return sharedPreferenceRepository.getChargeLocatorService()
    }
}
