/*
 * Reads from the shared-preference repository whether the user arrives from the OnlyYou
 * presentation, returning that flag unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class IsComingFromOnlyYouPresentationUseCase (
    private val sharedPreferenceRepository: SharedPreferenceRepository
){
    operator fun invoke(): Boolean {
        return sharedPreferenceRepository.isComingFromOnlyYouPresentation()
    }
}
