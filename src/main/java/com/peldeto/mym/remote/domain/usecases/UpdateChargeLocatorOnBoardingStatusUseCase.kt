/*
 * Use case that records in shared preferences that the charge locator onboarding was displayed,
 * writing true on each call.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class UpdateChargeLocatorOnBoardingStatusUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    operator fun invoke() {
        sharedPreferenceRepository.setChargeLocatorOnBoardingAlreadyDisplayed(true)
    }
}
