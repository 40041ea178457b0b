/*
 * Event-bus base class for a user's after-sales data: maintenance, dealer quotations and
 * appointments, operations, contracts, and car data sent on. Results come back in three ways:
 * returned directly, passed to a callback as in getMaintenanceDetails, or not at all, since many
 * members return Unit. registerBus and unregisterBus come as a pair for the bus that the
 * constructor receives.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

abstract class BOUserServiceDataSource(bus: EventBus) : EventBusDataSource(bus) {
    /**
     * The maintenance values are handed to the callback inside a ResultEvent rather than returned.
     */
    abstract fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit)
    abstract fun getLastUserCarMaintenanceInfo(): MaintenanceBO?
    abstract fun getUserDealerQuotations(): List<DealerAppointmentBO>
    abstract fun getUserDealerAppointments(): List<DealerAppointmentBO>
    /**
     * The appointment looked up by id may be null.
     */
    abstract fun getDealerAppointment(appointmentId: String): DealerAppointmentBO?
    abstract fun getLastUserCarMaintenanceInterventions(): MaintenanceInterventionsInfo
    abstract fun reloadUserContractBTA(codeSecure: String?)
    abstract fun reloadOrder(orderId: String)
    abstract fun getLevVehicle(vin: String)
    abstract fun getAdvisorDealerReviewConfiguration(vin: String, typeDealer: EnumTypeDealerMYM)
    abstract fun resetCacheForCar(vin: String)
    /**
     * Here the filter and the result are non-null; getLastUserOperation below takes email and VIN
     * explicitly and allows null for both the filter and the result.
     */
    abstract fun getLastUserOperations(type: Int, filterAlertCodes: MutableList<String>): MutableList<OperationBO>
    abstract fun deleteUserDealerQuotation(vin: String, dealerId: String)
    abstract fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO)
    abstract fun deleteOperations(email: String, vin: String)
    abstract fun getOperations(email: String, vin: String, dealerSitegeo: String)
    /**
     * Both inputs may be null, and so may the returned list.
     */
    abstract fun filterOperationsListByAlerts(operationBOs: List<OperationBO>?, alertCodes: MutableList<String>?): MutableList<OperationBO>?
    abstract fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: MutableList<String>?): MutableList<OperationBO>?
    abstract fun insertQuotation(dealerAppointment: DealerAppointmentBO?)
    abstract fun unregisterBus()
    abstract fun registerBus()
    abstract fun sendCarData(vin: String, carData: SendingCarData)
    abstract fun updateCeaMultiprotocol(vin: String, date: String)
}
