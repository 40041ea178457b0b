/*
 * Returns the loyalty number, or null when there is no loyalty data or no number.
 */
package com.base.domain.usecases

import com.base.domain.repository.LoyaltyRepository

class GetLoyaltyIdUseCase(
    private val loyaltyRepository: LoyaltyRepository,
) {
    operator fun invoke(): String? {
        return loyaltyRepository.getLoyaltyData()?.olyLoyaltyNumber
    }
}
