package com.base.data.datasources

import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserMyM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO

/**
 * Several inputs are nullable (sendCarInfoSalesForce, updateDealerAppointment), so implementations
 * must accept null.
 */
interface SalesforceManagerDatasource {

    /**
     * Method to initiate Salesforce
     *
     * @param userMail is the mail of the user
     * @param isOtherNotificationEnable is true if other notifications are enabled
     */
    fun initSalesForce(userMail: String, isOtherNotificationEnable: Boolean)

    /**
     * Method which allow to know if a SalesforceManager has been configured
     *
     * @return true if is Data false otherwise
     */
    fun isDataSalesforce(): Boolean

    /**
     * Method which will be used to send car info to SalesForce
     *
     * @param carBO is the carBO to be sent to SalesForce
     */
    fun sendCarInfoSalesForce(carBO: UserCarMYM?)

    /**
     * Method which will be used to send DSClub's contract status to SalesForce
     *
     * @param contractStatusDSClub is the contract status of DSClub
     */
    fun sendContractStatusDSClub(contractStatusDSClub: Int)

    /**
     * Method which will be used to inform SalesForce manager user has DSClub privileges
     *
     * @param isDSClubPrivilege is the true user is DSClub privilege false otherwise
     */
    fun sendDSClubPrivilege(isDSClubPrivilege: Boolean)

    /**
     * Method to send Profile Information to salesForce
     **/
    fun sendProfileInfoSalesForce()

    /**
     * Method which will be used to send real mileage info to SalesForce
     *
     * @param realMileage is the real mileage
     */
    fun sendRealMileageSalesForce(realMileage: String?)

    /**
     * Needs both the email and the user object; isChecked is the opt-in state to send.
     */
    fun sendMyMOptINSalesForce(isChecked: Boolean, userMail: String, userBO: UserMyM)

    /**
     * The appointment may be null, so implementations must handle its absence.
     */
    fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO?)

}
