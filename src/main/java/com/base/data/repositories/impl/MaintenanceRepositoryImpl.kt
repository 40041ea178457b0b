/*
 * Routes every maintenance call to one of two data sources and returns the result unchanged,
 * keeping no state of its own. maintenanceDataSource handles remote fetches, updates and removals,
 * the notification bus, the last-update timestamps, the performed flag and the inserts into stored
 * steps and checks. maintenanceOfflineDataSource serves reads of stored data for a car and the two
 * deletes. To change where a given piece of maintenance data is read or written, check both
 * sources, since reads and writes of the same tables are split between them.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.MaintenanceInfoDataSource
import com.base.data.datasources.MaintenanceInfoOfflineDataSource
import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.MaintenanceRepository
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

/**
 * Both sources are injected and never reassigned, so each method's target is fixed at
 * construction.
 */
class MaintenanceRepositoryImpl (private val maintenanceDataSource: MaintenanceInfoDataSource, private val maintenanceOfflineDataSource: MaintenanceInfoOfflineDataSource): MaintenanceRepository  {

    /**
     * The ResultEvent is passed back as is, including a null payload; turning it into a
     * MaintenanceBO is a separate call through fetchMaintenanceBO.
     */
    override suspend fun getMaintenanceForCar(requestData: MaintenanceRequestData): ResultEvent<GetMaintenanceInfo?> {
        return maintenanceDataSource.getMaintenance(requestData)
    }

    /**
     * Reads the stored maintenance for this vin from the offline source, so it needs no network; a
     * null result means the source returned nothing for that vin.
     */
    override suspend fun getCachedMaintenance(vin: String): MaintenanceBO? {
        return maintenanceOfflineDataSource.getOfflineVehicleMaintenance(vin)
    }

    override suspend fun getOperations(
        email: String,
        vin: String,
        dealerSitegeo: String,
        store: Boolean,
        maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback
    ): Unit {
        // Nothing is returned here; results reach the caller only through
        // maintenanceOperationRepoCallback, and store is forwarded untouched for the data source
        // to act on.
        return maintenanceDataSource.getOperations(email, vin, dealerSitegeo, store, maintenanceOperationRepoCallback)
    }

    /**
     * The type string is forwarded as is; its meaning is decided by the data source.
     */
    override suspend fun removeMaintenance(stepBO: AbstractMaintenanceBO, type: String): ResultEvent<Boolean> {
        return maintenanceDataSource.removeMaintenance(stepBO, type)
    }

    override fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO> {
        return maintenanceOfflineDataSource.getMinOperationPriceForAlert(alertCode, email, vin)
    }

    override fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO> {
        return maintenanceOfflineDataSource.getLastUserOperation(email, vin, type, filterAlertCodes)
    }

    /**
     * Both email and vin may be null and are forwarded without checks, so null handling belongs to
     * the offline source.
     */
    override fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        return maintenanceOfflineDataSource.getLastUserCarMaintenanceInfo(email, vin)
    }

    override fun getLastUserCarInterventionsMaintenance(vin: String): MaintenanceInterventionsInfo? {
        return maintenanceOfflineDataSource.getLastUserCarInterventionsMaintenance(vin)
    }

    override fun getLastUpdateMileage(vin: String): Long? {
        return maintenanceOfflineDataSource.getLastUpdateMileage(vin)
    }

    /**
     * Pairs with setDateLastUpdateForCar below; both use the same methodName and vin key and both
     * go to maintenanceDataSource, not the offline source.
     */
    override fun getDateLastUpdateForCar(methodName: String, vin: String): Long {
        return maintenanceDataSource.getDateLastUpdateForCar(methodName, vin)
    }

    override fun getO2XAllAlerts(vin: String): ArrayList<AlertBO>? {
        return maintenanceOfflineDataSource.getO2XAllAlerts(vin)
    }

    /**
     * The data source method has a different name, fetchSendDataCarNotification; the outcome is
     * delivered only through the callback, never as a return value.
     */
    override fun fetchSendCarDataNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit) {
        maintenanceDataSource.fetchSendDataCarNotification(callback)
    }

    override suspend fun performMaintenanceUpdateApi(
        stepBO: AbstractMaintenanceBO,
        carMileage: Long,
        performedDate: Date,
        type: String
    ): ResultEvent<GetMaintenanceInfo.Performed?> {
        // Forwards the same arguments in the same order to updateMaintenance, so the repository
        // name and data source name differ but the contract is identical.
        return maintenanceDataSource.updateMaintenance(stepBO, carMileage, performedDate, type)
    }

    /**
     * Bus registration is forwarded; any pairing of register and unregister calls is left to the
     * caller.
     */
    override fun unregisterBus() {
        maintenanceDataSource.unregisterBus()
    }

    override fun registerBus() {
        maintenanceDataSource.registerBus()
    }

    override fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData) {
        // Deletes go to the offline source, while the matching inserts below go through
        // maintenanceDataSource.
        maintenanceOfflineDataSource.deleteMaintenanceStepDAO(requestData)
    }

    override fun deleteMaintenanceTechnicalCheckDAO(requestData: MaintenanceRequestData) {
        maintenanceOfflineDataSource.deleteTechnicalCheckDAO(requestData)
    }

    /**
     * data may be null, as getMaintenanceForCar can return a null payload; the data source decides
     * what a null input yields.
     */
    override fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData): MaintenanceBO? {
        return maintenanceDataSource.fetchMaintenanceBO(data, requestData)
    }

    /**
     * requestData is nullable here, unlike the delete methods, and is forwarded without checks.
     */
    override fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        maintenanceDataSource.insertDataMaintenanceStepDAO(requestData, maintenanceBO)
    }

    override fun insertMaintenanceInterventions(registrationDate: Date, interventions: List<MaintenanceInterventionsInfo.Intervention>) {
        maintenanceDataSource.insertMaintenanceInterventions(registrationDate, interventions)
    }

    override fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        maintenanceDataSource.bulkInsertUpdateTechnicalCheckDAO(requestData, maintenanceBO)
    }

    override fun setDateLastUpdateForCar(methodName: String, vin: String) {
        maintenanceDataSource.setDateLastUpdateForCar(methodName, vin)
    }

    override fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO) {
        maintenanceDataSource.updateMaintenanceStepPerformed(email, vin, stepBO)
    }

    override fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String) {
        maintenanceDataSource.insertOrUpdateTechicalCheck(stepBO, email)
    }

    /**
     * Reads the flag that setPerformedMaintenanceFlag writes; both go through the same data
     * source.
     */
    override fun isMaintenancePerformedEnable(): Boolean {
        return maintenanceDataSource.isMaintenancePerformedEnable()
    }

    override fun setPerformedMaintenanceFlag(flag: Boolean) {
        maintenanceDataSource.setPerformedMaintenanceFlag(flag)
    }
}
