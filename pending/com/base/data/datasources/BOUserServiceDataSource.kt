package com.base.data.datasources

import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

interface BOUserServiceDataSource {
    fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit)
    fun getLastUserCarMaintenanceInfo(): MaintenanceBO?
    fun getUserDealerQuotations(): List<DealerAppointmentBO>
    fun getUserDealerAppointments(): List<DealerAppointmentBO>
    fun getDealerAppointment(appointmentId: String): DealerAppointmentBO?
    fun getLastUserCarMaintenanceInterventions(): MaintenanceInterventionsInfo
    fun reloadUserContractBTA(codeSecure: String?)
    fun reloadOrder(orderId: String)
    fun getAdvisorDealerReviewConfiguration(vin: String, typeDealer: EnumTypeDealerMYM)
    fun resetCacheForCar(vin: String)
    fun getLastUserOperations(type: Int, filterAlertCodes: MutableList<String>): MutableList<OperationBO>
    fun deleteUserDealerQuotation(vin: String, dealerId: String)
    fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO)
    fun deleteOperations(email: String, vin: String)
    fun getOperations(email: String, vin: String, dealerSitegeo: String)
    fun filterOperationsListByAlerts(operationBOs: List<OperationBO>?, alertCodes: MutableList<String>?): MutableList<OperationBO>?
    fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: MutableList<String>?): MutableList<OperationBO>?
    fun insertQuotation(dealerAppointment: DealerAppointmentBO?)
    fun unregisterBus()
    fun registerBus()
    fun sendCarData(vin: String, carData: SendingCarData)
    fun updateCeaMultiprotocol(vin: String, date: String)
}
