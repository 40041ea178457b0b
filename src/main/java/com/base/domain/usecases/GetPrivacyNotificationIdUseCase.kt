/*
 * Returns the privacy notification id stored through the shared-preference repository, as an Int.
 */
package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetPrivacyNotificationIdUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {
    operator fun invoke(): Int {
        return sharedPreferenceRepository.getPrivacyNotificationId()
    }
}
