/*
 * Returns the repository's OnlyYou enabled flag as it is; the result is nullable, so callers must
 * handle null.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsOnlyYouEnabledUseCase (
    private val sharedPreferenceRepository: SharedPreferenceRepository
){
    operator fun invoke(): Boolean? {
        return sharedPreferenceRepository.isOnlyYouEnabled()
    }
}
