package com.peldeto.mym.dealer.domain.repository

import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO

/**
 * Operations for the second step of the dealer appointment flow.
 */
interface DealerAppointmentStep2Repository {
    /** Retrieves availability information for a dealer. */
    fun getDealerAgenda(
        dealerSiteGeo: String,
        startDate: String,
        endDate: String,
        callback: CallBackListener<DealerAgendaBO>
    )
}
