/*
 * Reads and writes the persisted "do not show" flag for the banner button in shared preferences,
 * with no caching of its own.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class TripTimeDifferenceHeadUnitBannerButtonUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    val doNotShowBannerButton: Boolean
        get() = sharedPreferenceRepository.getDoNotShowBannerButton()

    fun setDoNotShowBannerButton(isClicked: Boolean) {
        sharedPreferenceRepository.setDoNotShowBannerButton(isClicked)
    }
}
