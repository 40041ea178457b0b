/*
 * Returns the voyants enabled flag read directly from the shared-preference repository, with no
 * other logic.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsVoyantsEnabledUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
){
    operator fun invoke(): Boolean {
        return sharedPreferenceRepository.isVoyantsEnabled()
    }
}
