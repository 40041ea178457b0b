/*
 * Carries the final appointment step: sending the appointment request, turning an Rdv into a
 * DealerAppointmentBO, and saving or updating that appointment, each by delegating to
 * BODealerDataSource. The selected car's VIN is read from DBCarDataSource for the request and the
 * conversion, and the user's email from DBUserDataSource for the save. The types line up so that
 * the Rdv delivered to requestAppointment's callback can feed convertToDealerAppointment and its
 * result the two save methods, but the class enforces no order and holds no state.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.DealerMYM
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep3Repository

class DealerAppointmentStep3RepositoryImpl(
    private val boDealerDataSource: BODealerDataSource,
    private val dbCarDataSource: DBCarDataSource,
    private val dbUserDataSource: DBUserDataSource
): DealerAppointmentStep3Repository {

    override suspend fun requestAppointment(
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
    ) {
        // Every argument reaches the data source in the order received, with the selected car's
        // VIN inserted second; the many nullable values are not checked here.
        boDealerDataSource.requestAppointment(
            dealerBO,
            dbCarDataSource.getSelectedCarVin(),
            selectedOperations,
            selectedDate,
            comment,
            contactPhone,
            contactOption,
            withMobility,
            basketId,
            modificationRdv,
            dealerSitegeo,
            idRdvLead,
            valetService,
            callback
        )
    }

    override fun convertToDealerAppointment(
        dealerBO: DealerBO?,
        data: Rdv,
        selectedOperations: List<OperationBO>?
    ): DealerAppointmentBO {
        // The VIN is prepended while dealerBO, which may be null, is passed unchanged; the
        // conversion itself happens in the data source.
        return boDealerDataSource.convertToDealerAppointment(
            dbCarDataSource.getSelectedCarVin(),
            dealerBO,
            data,
            selectedOperations
        )
    }

    override fun insertOrUpdateAppointment(dealerAppointmentBO: DealerAppointmentBO) {
        // The appointment is saved under the current user's email, looked up at call time.
        boDealerDataSource.insertOrUpdateAppointment(dealerAppointmentBO, dbUserDataSource.getUserEmail())
    }

    override fun updateDAOForAppointment(dealerAppointmentBO: DealerAppointmentBO, alertId: String) {
        // Unlike insertOrUpdateAppointment, this adds no user email; only the appointment and the
        // alert id go to the data source.
        boDealerDataSource.updateDAOForAppointment(dealerAppointmentBO, alertId)
    }
}
