/*
 * Looks up the dealers preferred for the UserRepository email under EnumBusinessMYM.APV. It
 * exposes the first preferred dealer or null, plus a dealer lookup by appointment id.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.UserRepository

class CallOrQuoteUseCase(
    private val dealerRepository: DealerRepository,
    private val userRepository: UserRepository
) {

    private fun getPreferredDealer() =
        dealerRepository.getPreferredDealers(userRepository.getUserEmail(), EnumBusinessMYM.APV)

    /**
     * Queries the preferred list twice, once inside isDealerListEmpty and once more for element 0,
     * and returns null when the list is empty.
     */
    fun getDealerBO() = if (!isDealerListEmpty()) getPreferredDealer()[0] else null

    fun isDealerListEmpty() = getPreferredDealer().isEmpty()

    fun getDealerByAppointmentId(
        userEmail: String?,
        vin: String?,
        appointmentId: String
    ) = dealerRepository.getDealerByAppointmentId(userEmail, vin, appointmentId)
}
