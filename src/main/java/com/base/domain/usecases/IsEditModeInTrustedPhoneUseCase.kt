/*
 * Decides whether the trusted-phone screen opens in edit mode, from the navigation extra id and
 * the next activation step still to do.
 */
package com.base.domain.usecases

import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.utils.Result

class IsEditModeInTrustedPhoneUseCase(
    private val getActivationStepsUseCase: GetActivationStepsUseCase
) {
    suspend operator fun invoke(trustedPhoneNavExtraId: Int): Boolean {
        // A failed steps lookup or a missing next step counts as not being at the trusted-phone
        // step.
        val isTrustedPhoneStep = when (val result = getActivationStepsUseCase()) {
            is Result.Success<StepsMYM> -> result.value.nextToDoStep?.name == StepMYM.NameMYM.TRUSTED_PHONE
            else -> false
        }

        return !isTrustedPhoneStep && trustedPhoneNavExtraId == 2
    }
}
