/*
 * Declares dealer back-office operations: preferred-dealer changes, appointment storage and
 * requests, operation lists, agendas, dealer search and baskets. Suspend methods that return
 * ResultEvent give their outcome as the return value, while the others pass results to a
 * CallBackListener. requestAppointment is a suspend method yet still reports its Rdv through the
 * callback.
 */
package com.peldeto.mym.dealer.data.datasources

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.Basket
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.entities.DealerFoundData

interface BODealerDataSource {
    suspend fun addUserPreferredDealer(siteGeoId: String): ResultEvent<Boolean>
    /**
     * Takes no dealer id, unlike addUserPreferredDealer, which names the dealer by its site geo
     * id.
     */
    suspend fun removeUserPreferredDealer(): ResultEvent<Boolean>

    fun insertOrUpdateAppointment(dealerAppointmentBO: DealerAppointmentBO, userEmail: String)

    fun reloadOperations(
        email: String,
        store: Boolean,
        dealerSitegeo: String,
        vin: String,
        callback: CallBackListener<List<OperationBO>>
    )

    fun insertForPackagesOrInterventions(email: String, vin: String, operationBOs: List<OperationBO>)

    fun getDealerAgenda(
        dealerSiteGeo: String,
        startDate: String,
        endDate: String,
        callback: CallBackListener<DealerAgendaBO>
    )

    /**
     * The business, LCDV list and source arguments are nullable, so callers may leave any of them
     * out.
     */
    suspend fun findDealersAroundLocation(
        latitude: Float,
        longitude: Float,
        business: EnumBusinessMYM?,
        lcdvList: List<String>?,
        source: String?
    ): ResultEvent<DealerFoundData>

    fun getOperationForMaintenance(
        dealerSitegeo: String,
        vin: String,
        maintenanceStepBO: MaintenanceStepBO?,
        callback: CallBackListener<List<OperationBO>>
    )

    /**
     * selectedOperations may contain null entries, and the list itself may also be null.
     */
    suspend fun requestAppointment(
        dealerBO: DealerMYM,
        vin: String?,
        selectedOperations: List<OperationBO?>?,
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

    fun updateDAOForAppointment(dealerAppointmentBO: DealerAppointmentBO, alertId: String)

    /**
     * Builds a DealerAppointmentBO from an Rdv and returns it directly, with no callback; the
     * result is the type that insertOrUpdateAppointment and updateDAOForAppointment accept.
     */
    fun convertToDealerAppointment(
        vin: String?,
        dealerBO: DealerBO?,
        data: Rdv,
        selectedOperations: List<OperationBO>?
    ): DealerAppointmentBO

    fun getBasket(basketId: Int, callback: CallBackListener<Basket>)
}
