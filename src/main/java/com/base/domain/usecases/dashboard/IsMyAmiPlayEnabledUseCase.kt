/*
 * Reads a stored Boolean flag from the shared-preference repository and returns it unchanged when
 * invoked.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.repository.SharedPreferenceRepository

class IsMyAmiPlayEnabledUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    operator fun invoke(): Boolean = sharedPreferenceRepository.isMyAmiPlayEnabled()
}
