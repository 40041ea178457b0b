/*
 * Suspends to read the dealer detail's is_carac_rdvi flag. A null dealer detail gives false.
 */
package com.base.domain.usecases

import com.base.domain.repository.DealerRepository

class FetchDealerDetailCaracRdviUseCase(
    private val dealerRepository: DealerRepository
) {
    suspend operator fun invoke() : Boolean {
        return dealerRepository.getDealerDetail()?.is_carac_rdvi ?: false
    }
}
