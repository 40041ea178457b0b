/*
 * Returns the payment method URL held by the user profile repository, as a non-null String.
 */
package com.base.domain.usecases

import com.base.domain.repository.UserProfileRepository

class GetSamsPaymentMethodUrlUseCase(
    private val userProfileRepository: UserProfileRepository
) {
    operator fun invoke(): String {
        return userProfileRepository.getSamsPaymentMethodUrl()
    }
}
