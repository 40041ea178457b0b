/*
 * Returns the Lorrovia events preconditioning string exactly as the shared-preference repository
 * supplies it, with no processing here.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class LorroviaEventsPreconditioningUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    fun getLorroviaEventsPreconditioning() : String {
        return sharedPreferenceRepository.getLorroviaEventsPreconditioning()
    }
}
