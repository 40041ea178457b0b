package com.base.domain.usecases.o2c

import com.base.domain.repository.SharedPreferenceRepository

/**
 * This class is used to check charge locator service is available in shared preferences
 * @return true, if available. false otherwise
 */
class IsChargeLocatorServiceAvailableUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    operator fun invoke(): Boolean {
        // Only presence is checked, so any stored value counts as available.
        return sharedPreferenceRepository.getChargeLocatorService() != null
    }
}
