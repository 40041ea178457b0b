/*
 * Forwards a string flag to the shared-preference repository to record a discover button click,
 * and returns nothing.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.repository.SharedPreferenceRepository

class SetDiscoverButtonClickedUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    operator fun invoke(flag: String)  {
        sharedPreferenceRepository.setDiscoverButtonClicked(flag)
    }
}
