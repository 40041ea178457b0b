/*
 * Tells whether activation steps need a refresh, delegating entirely to the repository's
 * isNeedRefresh.
 */
package com.base.domain.usecases

import com.base.domain.repository.ActivationStepsRepository

class IsActivationStepsNeedRefreshUseCase(
    private val activationStepsRepository: ActivationStepsRepository
) {

    operator fun invoke(): Boolean {
        return activationStepsRepository.isNeedRefresh()
    }
}
