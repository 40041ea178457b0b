/*
 * Declares access to a user's car maintenance, operations, dealer appointments and quotations. It
 * also declares calls that send car data or reload orders, contracts and per-car caches. None of
 * the methods suspend. Many return Unit and hand nothing back to the caller, while the getters
 * return lists or nullable single items.
 */
package com.base.domain.repository

import com.base.domain.entities.EnumTypeDealerMYM
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

interface BOUserServiceRepository {
    fun getLastUserCarMaintenanceInfo(): MaintenanceBO?
    fun getLastUserCarMaintenanceInterventions(): MaintenanceInterventionsInfo
    /**
     * Takes the email and VIN explicitly and may return null. Its alert-code filter is nullable,
     * unlike the non-null list taken by getLastUserOperations.
     */
    fun getLastUserOperation( email: String, vin: String, type: Int, filterAlertCodes: MutableList<String>?, ): List<OperationBO>?

    fun getLastUserOperations(
        type: Int,
        filterAlertCodes: List<String>
    ): List<OperationBO>

    fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO)
    fun insertQuotation(dealerAppointment: DealerAppointmentBO?)
    fun deleteUserDealerQuotation(vin: String, dealerId: String)
    fun getOperations(email: String, vin : String, dealerSitegeo: String)
    fun deleteOperations(email: String, vin : String)
    /**
     * Filters a given operation list by alert codes. Both inputs are nullable and the result may
     * be null.
     */
    fun filterOperationsListByAlerts( operationBOs: MutableList<out OperationBO>?, alertCodes: MutableList<String>?, ): List<OperationBO>?

    fun getUserDealerQuotations(): List<DealerAppointmentBO>

    fun getUserDealerAppointments(): List<DealerAppointmentBO>

    fun getDealerAppointment(appointmentId: String): DealerAppointmentBO?

    fun sendCarData(vin: String, carData: SendingCarData)
    fun getAdvisorDealerReviewConfiguration(vin: String, typeDealer: EnumTypeDealerMYM)
    fun reloadOrder(orderId: String)
    fun getLevVehicle(vin: String)
    fun updateCeaMultiprotocol(vin: String, date: String)
    /**
     * The secure code is nullable.
     */
    fun reloadUserContractBTA(codeSecure: String?)
    /**
     * Takes only a VIN, so the cache reset is scoped to one car.
     */
    fun resetCacheForCar(
        vin: String
    )

}
