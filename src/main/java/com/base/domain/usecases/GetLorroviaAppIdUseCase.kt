package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetLorroviaAppIdUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    /**
     * Reads the Lorrovia app id kept in shared preferences.
     */
    operator fun invoke(): String {
        return sharedPreferenceRepository.getLorroviaAppId()
    }
}
