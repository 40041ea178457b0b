/*
 * Forwards every SalesforceManagerRepository call to one SalesforceManagerDatasource, passing
 * arguments on unchanged. isDataSalesforce is the only method that returns a value; the others
 * return nothing to the caller. Nothing here checks call order, so whether initSalesForce must run
 * first is decided by the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.SalesforceManagerDatasource
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.SalesforceManagerRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO

class SalesforceManagerRepositoryImpl(private val salesforceManagerDatasource: SalesforceManagerDatasource) : SalesforceManagerRepository {

    override fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean) {
        salesforceManagerDatasource.initSalesForce(userMail, isOtherNotificationEnable)
    }

    /**
     * Null values for the car, the mileage and the appointment are accepted and passed on as null.
     * This layer does not filter them out.
     */
    override fun sendCarInfoSalesForce(carBO: UserCarMYM?) {
        salesforceManagerDatasource.sendCarInfoSalesForce(carBO)
    }

    override fun sendProfileInfoSalesForce() {
        salesforceManagerDatasource.sendProfileInfoSalesForce()
    }

    override fun sendRealMileageSalesForce(realMileage: String?) {
        salesforceManagerDatasource.sendRealMileageSalesForce(realMileage)
    }

    override fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?) {
        salesforceManagerDatasource.updateDealerAppointment(dealerAppointmentBO)
    }

    /**
     * The Int status goes out exactly as given, with no range check here.
     */
    override fun sendContractStatusDSClub(contractStatusDSClub: Int) {
        salesforceManagerDatasource.sendContractStatusDSClub(contractStatusDSClub)
    }

    override fun sendDSClubPrivilege(isDSClubPrivilege: Boolean) {
        salesforceManagerDatasource.sendDSClubPrivilege(isDSClubPrivilege)
    }

    override fun isDataSalesforce(): Boolean {
        return salesforceManagerDatasource.isDataSalesforce()
    }
}
