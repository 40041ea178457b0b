/*
 * Fetches a dealer's agenda for a date range by forwarding the site id and both dates straight to
 * BODealerDataSource, which delivers the DealerAgendaBO through the given callback.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep2Repository

class DealerAppointmentStep2RepositoryImpl(
    private val boDealerDataSource: BODealerDataSource
): DealerAppointmentStep2Repository {

    override fun getDealerAgenda(
        dealerSiteGeo: String,
        startDate: String,
        endDate: String,
        callback: CallBackListener<DealerAgendaBO>
    ) {
        // The dates are plain strings passed through unparsed, so their format must be what the
        // data source expects.
        boDealerDataSource.getDealerAgenda(dealerSiteGeo, startDate, endDate, callback)
    }
}
