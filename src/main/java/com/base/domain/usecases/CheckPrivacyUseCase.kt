/*
 * Passes a privacy request for the given VIN to pimsRepository, which reports the result through
 * the callback.
 */
package com.base.domain.usecases

import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener

class CheckPrivacyUseCase(private val pimsRepository: PimsRepository) {
    operator fun invoke(vin: String, callback: CallBackListener<String>) {
        pimsRepository.getPrivacy(vin, callback)
    }
}
