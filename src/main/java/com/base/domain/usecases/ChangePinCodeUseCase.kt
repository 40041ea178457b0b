/*
 * Passes the old and new PIN to PimsRepository and returns its Result unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.PimsRepository
import com.base.utils.Result

class ChangePinCodeUseCase(private val pimsRepository: PimsRepository) {

    suspend operator fun invoke(oldPin: String, newPin: String): Result<Unit> {
        return pimsRepository.changePinCode(oldPin, newPin)
    }
}
