/*
 * Implements the dealer repository by routing each call to one of four injected sources. Dealer
 * type checks, preferred-dealer identifiers and the appointment lookup by email and VIN go to
 * dealerDataSource. Preferred-dealer storage and the APV phone number go to
 * dbDealerPreferredDataSource, the appointment lookup by id alone goes to
 * dbDealerAppointmentDataSource, and dealer details go to dbDealerDetailDataSource. Every suspend
 * method here goes to a db source, while getPreferredDealers and getDealerPhoneNumberAPV read the
 * preferred source without suspending.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.DealerDataSource
import com.base.data.datasources.db.DBDealerAppointmentDataSource
import com.base.data.datasources.db.DBDealerDetailDataSource
import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.repository.DealerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.DealerExtraBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

class DealerRepositoryImpl(
    private val dealerDataSource: DealerDataSource,
    private val dbDealerPreferredDataSource: DBDealerPreferredDataSource,
    private val dbDealerAppointmentDataSource: DBDealerAppointmentDataSource,
    private val dbDealerDetailDataSource: DBDealerDetailDataSource
) : DealerRepository {

    /**
     * Each of the four isDealer checks passes a nullable DealerBO straight through, so handling
     * null is up to dealerDataSource.
     */
    override fun isDealerPRDV(dealerBO: DealerBO?): Boolean {
        return dealerDataSource.isDealerPRDV(dealerBO)
    }

    override fun isDealerSameCountry(dealerBO: DealerBO?): Boolean {
        return dealerDataSource.isDealerSameCountry(dealerBO)
    }

    override fun isDealerERCS(dealerBO: DealerBO?): Boolean {
        return dealerDataSource.isDealerERCS(dealerBO)
    }

    override fun isDealerRI(dealerBO: DealerBO?): Boolean {
        return dealerDataSource.isDealerRI(dealerBO)
    }

    override suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM) {
        dbDealerPreferredDataSource.deleteUserPreferredDealersByType(type)
    }

    override suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dbDealerPreferredDataSource.addUserPreferredDealer(dealer)
    }

    override suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dbDealerPreferredDataSource.removeUserPreferredDealer(dealer)
    }

    override fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): List<DealerBO> {
        return dbDealerPreferredDataSource.getPreferredDealers(userEmail, type)
    }

    /**
     * Only userEmail and dealerMYM are passed on, to the overload of addUserPreferredDealer that
     * takes an email, and its Boolean result is not returned to the caller.
     */
    override suspend fun insertOrUpdatePreferredDealer(
        userEmail: String?,
        dealerMYM: DealerMYM,
        type: EnumBusinessMYM?
    ) {
        dbDealerPreferredDataSource.addUserPreferredDealer(userEmail, dealerMYM)
    }

    override fun getDealerPhoneNumberAPV(): String? {
        return dbDealerPreferredDataSource.getDealerPhoneNumberAPV()
    }

    /**
     * This is one of two overloads. This non-suspend one looks up by email, VIN and appointment id
     * through dealerDataSource, while the suspend one below uses only the id against the
     * appointment database source.
     */
    override fun getDealerByAppointmentId(
        userEmail: String?,
        vin: String?,
        appointmentId: String?
    ): DealerAppointmentBO? {
        return dealerDataSource.getDealerByAppointmentId(userEmail, vin, appointmentId)
    }

    override suspend fun getDealerByAppointmentId(appointmentId: String): DealerAppointmentBO? {
        return dbDealerAppointmentDataSource.getDealerByAppointmentId(appointmentId)
    }

    /**
     * The Rrdi and Sitegeo lookups take the library's EnumBusiness, not the EnumBusinessMYM used
     * by the preferred-dealer storage methods.
     */
    override fun getPreferredDealerRrdi(enumBusiness: EnumBusiness): String? {
        return dealerDataSource.getPreferredDealerRrdi(enumBusiness)
    }

    override fun getPreferredDealerSitegeo(enumBusiness: EnumBusiness): String? {
        return dealerDataSource.getPreferredDealerSitegeo(enumBusiness)
    }

    override fun getPreferredDealerAPV(): DealerBO? {
        return dealerDataSource.getPreferredDealerAPV()
    }

    override suspend fun insertDealerDetails(dealer: DealerExtraBO): Boolean {
        return dbDealerDetailDataSource.insertDealerDetails(dealer)
    }

    override suspend fun getDealerDetail(): DealerExtraBO? {
        return dbDealerDetailDataSource.getDealerDetail();
    }
}
