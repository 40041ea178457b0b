/*
 * Reads the Play Store URL from the shared-preference repository on each invoke; the result may be
 * null.
 */
package com.peldeto.mym.o2x.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetPlayStoreUrlUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    operator fun invoke(): String? {
        return sharedPreferenceRepository.getMyAmiPlayStoreUrl()
    }
}
