/*
 * Reads the charging-tips FAQ enable flag directly from SharedPreferenceRepository, with no
 * caching or change.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsChargingTipsFaqEnabledUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {
    fun invoke() = sharedPreferenceRepository.isChargingTipsFaqEnable()
}
