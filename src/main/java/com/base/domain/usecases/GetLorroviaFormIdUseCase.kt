package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetLorroviaFormIdUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    /**
     * Reads the Lorrovia form id kept in shared preferences.
     */
    operator fun invoke(): String {
        return sharedPreferenceRepository.getLorroviaFormId()
    }
}
