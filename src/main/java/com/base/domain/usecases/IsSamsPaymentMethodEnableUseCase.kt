/*
 * Returns the user profile repository's answer on whether the Sams payment method is enabled,
 * unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.UserProfileRepository

class IsSamsPaymentMethodEnableUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    operator fun invoke() = userProfileRepository.isSamsPaymentMethodEnable()
}
