/*
 * Stores the given privacy state string through the shared-preference repository and returns that
 * call's result.
 */
package com.base.domain.usecases.unit

import com.base.domain.repository.SharedPreferenceRepository

class SetPrivacyStateUseCase (
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    operator fun invoke(state: String) = sharedPreferenceRepository.setPrivacyState(state)
}
