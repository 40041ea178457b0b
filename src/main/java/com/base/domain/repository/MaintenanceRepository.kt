/*
 * Declares maintenance data: operations, interventions, maintenance steps, technical checks and
 * alerts, kept per email and VIN. Remote calls such as getMaintenanceForCar,
 * performMaintenanceUpdateApi and removeMaintenance are suspend functions returning ResultEvent.
 * The DAO methods insert, bulk-update or delete the stored step and technical-check rows keyed by
 * MaintenanceRequestData. fetchMaintenanceBO converts a remote GetMaintenanceInfo into a
 * MaintenanceBO. Per-car timestamps keyed by method name let callers record when a given refresh
 * last ran.
 */
package com.base.domain.repository

import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.util.ArrayList
import java.util.Date

interface MaintenanceRepository {
    fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO>?
    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO>?
    fun getLastUserCarInterventionsMaintenance(vin: String): MaintenanceInterventionsInfo?
    fun fetchSendCarDataNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)
    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO?
    suspend fun getOperations( email: String, vin: String, dealerSitegeo: String, store: Boolean, maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback ): Unit
    fun getLastUpdateMileage(vin: String): Long?
    fun insertMaintenanceInterventions(registrationDate: Date, interventions: List<MaintenanceInterventionsInfo.Intervention>)
    fun registerBus()
    fun unregisterBus()
    fun isMaintenancePerformedEnable(): Boolean
    /**
     * The remote data may be null, and so may the resulting MaintenanceBO.
     */
    fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData): MaintenanceBO?
    suspend fun performMaintenanceUpdateApi( stepBO: AbstractMaintenanceBO, carMileage: Long, performedDate: Date, type: String ): ResultEvent<GetMaintenanceInfo.Performed?>
    suspend fun removeMaintenance(stepBO: AbstractMaintenanceBO, type: String): ResultEvent<Boolean>
    /**
     * Returns a Long timestamp for the method name and VIN pair that setDateLastUpdateForCar
     * records.
     */
    fun getDateLastUpdateForCar(methodName: String, vin: String): Long
    fun setDateLastUpdateForCar(methodName: String, vin: String)
    fun setPerformedMaintenanceFlag(flag: Boolean)
    fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO)
    suspend fun getMaintenanceForCar(requestData: MaintenanceRequestData): ResultEvent<GetMaintenanceInfo?>
    /**
     * Returns a mutable ArrayList, or null.
     */
    fun getO2XAllAlerts(vin: String): ArrayList<AlertBO>?
    fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)
    fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String)
    fun deleteMaintenanceTechnicalCheckDAO(requestData: MaintenanceRequestData)
    /**
     * Unlike the delete methods, which need non-null request data, this accepts null request data.
     */
    fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)
    fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData)
    suspend fun getCachedMaintenance(vin: String): MaintenanceBO?
}
