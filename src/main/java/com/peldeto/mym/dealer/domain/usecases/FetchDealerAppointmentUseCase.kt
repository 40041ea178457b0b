/*
 * Looks up a dealer appointment by ID on the IO dispatcher, suspending the caller until the
 * repository returns. A null result is passed straight through.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.DealerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Use case for fetching dealer appointment.
 */
class FetchDealerAppointmentUseCase(private val dealerRepository: DealerRepository) {

    /**
     * Fetches dealer appointment by ID.
     */
    suspend operator fun invoke(appointmentId: String): DealerAppointmentBO? {
        return withContext(Dispatchers.IO) {
            dealerRepository.getDealerByAppointmentId(appointmentId)
        }
    }
}
