/*
 * The types chain together: the Rdv that requestAppointment hands to its callback matches the data
 * parameter of convertToDealerAppointment, whose DealerAppointmentBO is what
 * insertOrUpdateAppointment and updateDAOForAppointment accept.
 */
package com.peldeto.mym.dealer.domain.repository

import com.base.domain.entities.DealerMYM
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

/**
 * Operations for the third step of the dealer appointment flow.
 */
interface DealerAppointmentStep3Repository {
    /**
     * Takes a nullable DealerBO, a different type from the DealerMYM that requestAppointment uses,
     * together with the nullable list of selected operations.
     */
    fun convertToDealerAppointment(
        dealerBO: DealerBO?,
        data: Rdv,
        selectedOperations: List<OperationBO>?
    ): DealerAppointmentBO

    fun insertOrUpdateAppointment(dealerAppointmentBO: DealerAppointmentBO)

    /**
     * The result arrives through callback as an Rdv, not as a return value.
     */
    suspend fun requestAppointment(
        dealerBO: DealerMYM,
        selectedOperations: List<OperationBO>?,
        selectedDate: DealerAgendaBO.TimeSlotBO?,
        comment: String?,
        contactPhone: String?,
        contactOption: Int,
        withMobility: Boolean,
        basketId: Int,
        modificationRdv: Boolean,
        dealerSitegeo: String?,
        idRdvLead: String?,
        valetService: String?,
        callback: CallBackListener<Rdv>
    )

    /**
     * Unlike insertOrUpdateAppointment, this also takes an alertId string along with the
     * appointment.
     */
    fun updateDAOForAppointment(
        dealerAppointmentBO: DealerAppointmentBO,
        alertId: String
    )
}
