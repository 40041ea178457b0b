/*
 * Reads the stored loyalty data and returns its isOnlyYouMember flag as a nullable Int.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.base.domain.repository.LoyaltyRepository

class IsOnlyYouMemberUseCase constructor(private val loyaltyRepository: LoyaltyRepository) {

    operator fun invoke(): Int? {
        loyaltyRepository.getLoyaltyData()?.let {
            return it.isOnlyYouMember?.toInt()
        }
        // Reached only when getLoyaltyData returns null.
        return null
    }
}
