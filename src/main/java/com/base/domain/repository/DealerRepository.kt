/*
 * Declares dealer access: preferred dealers by business type, dealer details and appointment
 * lookups, and classification checks. Additions and removals are suspend calls that return a
 * Boolean outcome, while the RRDI, site-geo, APV and phone getters are synchronous and may return
 * null.
 */
package com.base.domain.repository

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.DealerExtraBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

interface DealerRepository {
    fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): List<DealerBO>
    fun getPreferredDealerRrdi(enumBusiness: EnumBusiness): String?
    fun getPreferredDealerSitegeo(enumBusiness: EnumBusiness): String?
    fun getPreferredDealerAPV(): DealerBO?

    suspend fun insertDealerDetails(dealer: DealerExtraBO): Boolean

    /**
     * This overload is synchronous and takes a nullable email and VIN. The suspend overload below
     * needs only the appointment id.
     */
    fun getDealerByAppointmentId( userEmail: String?, vin: String?, appointmentId: String? ): DealerAppointmentBO?

    fun getDealerPhoneNumberAPV(): String?

    suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean

    suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean

    /**
     * The type parameter is nullable here, while deleteUserPreferredDealersByType requires a
     * non-null type.
     */
    suspend fun insertOrUpdatePreferredDealer( userEmail: String?, dealerMYM: DealerMYM, type: EnumBusinessMYM? )

    suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM)
    suspend fun getDealerDetail() : DealerExtraBO?

    suspend fun getDealerByAppointmentId(appointmentId: String): DealerAppointmentBO?

    // region isDealers Booleans
    fun isDealerRI(dealerBO: DealerBO?): Boolean
    /**
     * Like isDealerRI, this check accepts a null DealerBO and still returns a plain Boolean.
     */
    fun isDealerPRDV(dealerBO: DealerBO?): Boolean
    fun isDealerERCS(dealerBO: DealerBO?): Boolean
    fun isDealerSameCountry(dealerBO: DealerBO?): Boolean
    //endregion
}
