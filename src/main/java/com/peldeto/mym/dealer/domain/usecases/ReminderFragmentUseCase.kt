/*
 * Decides which reminder to show from the user's dealer appointments and quotations, both fetched
 * on the default dispatcher, and forwards appointment updates to the Salesforce manager
 * repository. Each getter returns a flag for whether there is something to show, together with the
 * item when exactly one is singled out.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReminderFragmentUseCase(
    private val boUserServiceRepository: BOUserServiceRepository,
    private val salesforceManagerRepository: SalesforceManagerRepository
) {

    suspend fun getDealerAppointmentInfo(): Pair<Boolean, DealerAppointmentBO?> = withContext(Dispatchers.Default) {
        val userDealerAppointments = boUserServiceRepository.getUserDealerAppointments()
        when {
            userDealerAppointments.isEmpty() -> false to null
            // With a single appointment, a null creation date or one later than now yields false
            // and no appointment; otherwise that appointment is returned with true.
            userDealerAppointments.size == 1 -> isAppointmentDateAfterToday(userDealerAppointments[0]).let {
                when {
                    it -> false to null
                    else -> true to userDealerAppointments[0]
                }
            }

            else -> {
                // More than one appointment: take the one with the earliest time slot
                val dealerAppointmentBO =
                    userDealerAppointments.sortedBy { it.timeSlotBO.startAsDate }[0]

                when {
                    isAppointmentDateAfterToday(dealerAppointmentBO) -> false to null
                    else -> true to dealerAppointmentBO
                }
            }
        }
    }

    /**
     * The Int is the quotation count, and the quotation itself is returned only when exactly one
     * exists; e.g. three quotations give (true, 3, null).
     */
    suspend fun getDealerQuotationInfo(): Triple<Boolean, Int, DealerAppointmentBO?> =
        withContext(Dispatchers.Default) {
            val userDealerQuotations = boUserServiceRepository.getUserDealerQuotations()
            when {
                userDealerQuotations.isEmpty() -> Triple(false, 0, null)
                userDealerQuotations.size == 1 -> Triple(true, 1, userDealerQuotations[0])
                else -> Triple(true, userDealerQuotations.size, null)
            }
        }

    /**
     * Compares the creation date, not the time slot, against the current time, and treats a
     * missing creation date as later than now.
     */
    private fun isAppointmentDateAfterToday(dealerAppointment: DealerAppointmentBO) =
        dealerAppointment.creationDate == null || dealerAppointment.creationDate.compareTo(Date()) > 0

    fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO) {
        salesforceManagerRepository.updateDealerAppointment(dealerAppointment)
    }
}
