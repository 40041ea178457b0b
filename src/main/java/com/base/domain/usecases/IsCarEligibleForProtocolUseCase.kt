/*
 * Checks whether the selected car's eligible protocols contain the given one; a missing car or
 * list gives false.
 */
package com.base.domain.usecases

class IsCarEligibleForProtocolUseCase(private val getSelectedCarUseCase: GetSelectedCarUseCase) {
    operator fun invoke(protocol: String): Boolean {
        return getSelectedCarUseCase()?.protocolsEligibility?.contains(protocol) ?: false
    }
}
