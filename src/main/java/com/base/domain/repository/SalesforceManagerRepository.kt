/*
 * Pushes car, profile, mileage, dealer appointment and club data to the service behind this
 * interface. initSalesForce takes the user's email and the other-notifications flag. The car,
 * mileage and appointment arguments may be null.
 */
package com.base.domain.repository

import com.base.domain.entities.UserCarMYM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO

interface SalesforceManagerRepository {
    fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean)
    fun sendCarInfoSalesForce(carBO: UserCarMYM?)
    fun sendProfileInfoSalesForce()
    fun sendRealMileageSalesForce(realMileage: String?)
    fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?)
    fun sendContractStatusDSClub(contractStatusDSClub: Int)
    fun sendDSClubPrivilege(isDSClubPrivilege: Boolean)
    fun isDataSalesforce(): Boolean
}
