/*
 * Returns the loyalty OnlyYou membership value as an Int, or null if the loyalty data or that
 * value is absent.
 */
package com.base.domain.usecases

import com.base.domain.repository.LoyaltyRepository

class IsOnlyYouMemberUseCase(
    private val loyaltyRepository: LoyaltyRepository
) {
    operator fun invoke() : Int? = loyaltyRepository.getLoyaltyData()?.isOnlyYouMember?.toInt()
}
