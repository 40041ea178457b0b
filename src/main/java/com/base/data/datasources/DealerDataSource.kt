/*
 * Answers dealer rule checks as Booleans for a nullable DealerBO, finds an appointment by user,
 * car and id, and gives the preferred dealer's identifiers per EnumBusiness or the APV dealer.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * Dealer rules (appointment online, same country, ERCS, RI) and the user's preferred dealers.
 */
interface DealerDataSource {
    fun isDealerPRDV(dealerBO: DealerBO?): Boolean
    fun isDealerSameCountry(dealerBO: DealerBO?): Boolean
    fun isDealerERCS(dealerBO: DealerBO?): Boolean
    fun isDealerRI(dealerBO: DealerBO?): Boolean
    /**
     * All three ids may be null, and so may the returned appointment.
     */
    fun getDealerByAppointmentId(userEmail: String?, vin: String?, appointmentId: String?): DealerAppointmentBO?
    fun getPreferredDealerRrdi(enumBusiness: EnumBusiness): String?
    fun getPreferredDealerSitegeo(enumBusiness: EnumBusiness): String?
    fun getPreferredDealerAPV(): DealerBO?
}
