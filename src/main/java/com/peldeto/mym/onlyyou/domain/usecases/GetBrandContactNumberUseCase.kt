/*
 * Returns the assistance brand phone from shared preferences unchanged and possibly null, through
 * a named method rather than invoke.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetBrandContactNumberUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    fun getBrandContactNumber(): String? {
        return sharedPreferenceRepository.getAssistanceBrandPhone()
    }
}
