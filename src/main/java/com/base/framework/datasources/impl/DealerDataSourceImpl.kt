/*
 * Adapts the static DealerHelper rules and the appointment DAO to the DealerDataSource interface
 * that DealerRepositoryImpl reads. Each method passes its arguments straight through and nothing
 * is cached, so every answer reflects the helper's state at call time.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.DealerDataSource
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.utilities.DealerHelper

/**
 * The dealer rules and preferred dealers come from the app's DealerHelper, appointments from the
 * appointment table.
 */
class DealerDataSourceImpl(
    private val context: Context,
    private val dealerAppointmentDAO: DealerAppointmentDAO
) : DealerDataSource {

    override fun isDealerPRDV(dealerBO: DealerBO?): Boolean = DealerHelper.isDealerPRDV(dealerBO)

    /**
     * This is the only rule check that needs a Context, and it uses the one held since
     * construction.
     */
    override fun isDealerSameCountry(dealerBO: DealerBO?): Boolean = DealerHelper.isDealerSameCountry(context, dealerBO)

    override fun isDealerERCS(dealerBO: DealerBO?): Boolean = DealerHelper.isDealerERCS(dealerBO)

    override fun isDealerRI(dealerBO: DealerBO?): Boolean = DealerHelper.isDealerRI(dealerBO)

    override fun getDealerByAppointmentId(userEmail: String?, vin: String?, appointmentId: String?): DealerAppointmentBO? =
        dealerAppointmentDAO.getById(userEmail, vin, appointmentId)

    override fun getPreferredDealerRrdi(enumBusiness: EnumBusiness): String? = DealerHelper.getPreferedDealerRrdi(enumBusiness)

    override fun getPreferredDealerSitegeo(enumBusiness: EnumBusiness): String? = DealerHelper.getPreferedDealerSitegeo(enumBusiness)

    /**
     * This is the same preferred-dealer lookup as the two above, fixed to the APV business, and it
     * returns the dealer rather than one of its codes.
     */
    override fun getPreferredDealerAPV(): DealerBO? = DealerHelper.getPreferedDealer(EnumBusiness.APV)
}
