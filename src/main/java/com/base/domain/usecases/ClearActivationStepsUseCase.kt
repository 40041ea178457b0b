/*
 * Each call clears the steps held by the activation steps repository and returns nothing.
 */
package com.base.domain.usecases

import com.base.domain.repository.ActivationStepsRepository

class ClearActivationStepsUseCase(
    private val activationStepsRepository: ActivationStepsRepository
) {
    operator fun invoke() {
        activationStepsRepository.clear()
    }
}
