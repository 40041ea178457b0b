/*
 * Exposes the BO user service (maintenance, dealer quotations and appointments, operations,
 * contracts, orders and car data) by delegating each call to one data source. This class keeps no
 * state of its own. Reads return their values directly, while the Unit methods give the caller
 * nothing back. The only change made to an argument is copying the alert-code list in
 * getLastUserOperations.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOUserServiceDataSource
import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.repository.BOUserServiceRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

class BOUserServiceRepositoryImpl(
    private val boUserServiceDataSource: BOUserServiceDataSource,
) : BOUserServiceRepository {

    override fun getLastUserCarMaintenanceInfo(): MaintenanceBO? {
        return boUserServiceDataSource.getLastUserCarMaintenanceInfo()
    }

    override fun getLastUserCarMaintenanceInterventions(): MaintenanceInterventionsInfo {
        return boUserServiceDataSource.getLastUserCarMaintenanceInterventions()
    }

    override fun getUserDealerQuotations(): List<DealerAppointmentBO> {
        return boUserServiceDataSource.getUserDealerQuotations()
    }

    override fun getUserDealerAppointments(): List<DealerAppointmentBO> {
        return boUserServiceDataSource.getUserDealerAppointments()
    }

    override fun getDealerAppointment(appointmentId: String): DealerAppointmentBO? {
        return boUserServiceDataSource.getDealerAppointment(appointmentId)
    }

    /**
     * Returns Unit, so the review configuration is not handed back to the caller through this
     * method.
     */
    override fun getAdvisorDealerReviewConfiguration(
        vin: String,
        typeDealer: EnumTypeDealerMYM,
    ) {
        boUserServiceDataSource.getAdvisorDealerReviewConfiguration(vin, typeDealer)
    }

    override fun resetCacheForCar(vin: String) {
        boUserServiceDataSource.resetCacheForCar(vin)
    }

    override fun getLastUserOperations(
        type: Int,
        filterAlertCodes: List<String>,
    ): List<OperationBO> {
        // toMutableList builds a new list. Whatever the data source does to the list it receives
        // cannot change the caller's read-only list.
        return boUserServiceDataSource.getLastUserOperations(type, filterAlertCodes.toMutableList())
    }

    override fun deleteUserDealerQuotation(vin: String, dealerId: String) {
        boUserServiceDataSource.deleteUserDealerQuotation(vin, dealerId)
    }

    override fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO) {
        boUserServiceDataSource.updateDealerAppointment(dealerAppointment)
    }

    override fun deleteOperations(email: String, vin: String) {
        boUserServiceDataSource.deleteOperations(email, vin)
    }

    override fun getOperations(
        email: String,
        vin: String,
        dealerSitegeo: String,
    ) {
        boUserServiceDataSource.getOperations(email, vin, dealerSitegeo)
    }

    /**
     * Both lists and the result may be null; how null is handled is decided entirely by the data
     * source.
     */
    override fun filterOperationsListByAlerts(
        operationBOs: MutableList<out OperationBO>?,
        alertCodes: MutableList<String>?,
    ): List<OperationBO>? {
        return boUserServiceDataSource.filterOperationsListByAlerts(operationBOs, alertCodes)
    }

    /**
     * Unlike getLastUserOperations, this variant takes email and vin explicitly and passes
     * filterAlertCodes without copying it. The data source therefore works on the caller's own
     * mutable list, which may also be null.
     */
    override fun getLastUserOperation(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: MutableList<String>?,
    ): List<OperationBO>? {
        return boUserServiceDataSource.getLastUserOperation(email, vin, type, filterAlertCodes)
    }

    /**
     * A null appointment is accepted and forwarded unchanged.
     */
    override fun insertQuotation(dealerAppointment: DealerAppointmentBO?) {
        boUserServiceDataSource.insertQuotation(dealerAppointment)
    }

    override fun reloadUserContractBTA(codeSecure: String?) {
        boUserServiceDataSource.reloadUserContractBTA(codeSecure)
    }

    override fun reloadOrder(orderId: String) {
        boUserServiceDataSource.reloadOrder(orderId)
    }

    override fun getLevVehicle(vin: String) {
        boUserServiceDataSource.getLevVehicle(vin)
    }

    override fun sendCarData(vin: String, carData: SendingCarData) {
        boUserServiceDataSource.sendCarData(vin, carData)
    }

    override fun updateCeaMultiprotocol(vin: String, date: String) {
        boUserServiceDataSource.updateCeaMultiprotocol(vin, date)
    }
}
