package com.base.domain.usecases

import com.base.domain.repository.ActivationStepsRepository

/** sets a boolean value to indicate if the activation steps request is required to be called */
class SetActivationStepsNeedRefreshUseCase(private val activationStepsRepository: ActivationStepsRepository) {
    /** activationStepsNeedRefresh setter function */
    operator fun invoke(needRefresh: Boolean) {
        // true marks the activation steps request to be called again, and false clears that mark.
        activationStepsRepository.setNeedRefresh(needRefresh)
    }
}
