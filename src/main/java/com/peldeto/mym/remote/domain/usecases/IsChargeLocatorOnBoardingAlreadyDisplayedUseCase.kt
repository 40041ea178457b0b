/*
 * Reports whether the charge-locator onboarding has already been shown, read straight from
 * SharedPreferenceRepository.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsChargeLocatorOnBoardingAlreadyDisplayedUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    fun invoke() = sharedPreferenceRepository.isChargeLocatorOnBoardingAlreadyDisplayed()
}
