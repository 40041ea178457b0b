/*
 * Builds the maintenance view of a user's vehicle from locally stored data, and deletes that data
 * by email and VIN. Every DAO is nullable: a missing DAO yields null, an empty list or a fallback
 * value rather than an error. getLastUserCarMaintenanceInfo and
 * getLastUserCarInterventionsMaintenance create a result only when the step DAO returns a
 * non-empty list. Both operation lookups go through getLastUserOperations, which loads operations
 * by email, VIN and type and then keeps those sharing an alert code with the filter. Methods that
 * take only a VIN read the email from UserRepository.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.MaintenanceInfoOfflineDataSource
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO
import com.base.domain.dao.O2XVehicleAlertsDAO
import com.peldeto.bouser.mym.dao.OperationDAO
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO
import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

import java.util.ArrayList
import java.util.Collections

class MaintenanceInfoOfflineDataSourceImpl(
    val context: Context,
    val maintenanceStepDAO: MaintenanceStepDAO?,
    val technicalCheckDAO: TechnicalCheckDAO?,
    val operationDAO: OperationDAO?,
    val o2XVehicleAlert: O2XVehicleAlertsDAO?,
    private val userRepository: UserRepository
) : MaintenanceInfoOfflineDataSource {

    /**
     * The email comes from userRepository, so this reads the stored maintenance for whichever user
     * it currently reports.
     */
    override fun getOfflineVehicleMaintenance(vin: String): MaintenanceBO? {
        return getLastUserCarMaintenanceInfo(userRepository.getUserEmail(), vin)
    }

    override fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: List<String>): List<OperationBO> {
        return getLastUserOperations(email, vin, type, filterAlertCodes)
    }

    /**
     * Uses operation type 0 and a single-code filter, so the result holds every type-0 operation
     * tagged with alertCode, or is empty.
     */
    override fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): List<OperationBO> {
        return getLastUserOperations(email, vin, 0, listOf(alertCode))
    }

    override fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        var maintenanceBO: MaintenanceBO? = null
        // The result stays null when the step DAO is absent or returns null or an empty list; only
        // a non-empty step list leads to the fields below being filled.
        val maintenanceStepListBO = maintenanceStepDAO?.getListStep(email, vin)
        if (maintenanceStepListBO != null && maintenanceStepListBO.isNotEmpty()) {
            maintenanceBO = MaintenanceBO()
            maintenanceBO.setSteps(maintenanceStepListBO)
            maintenanceBO.setVin(vin)
            // The step DAO's last-update lookups take only the VIN, not the email. When the DAO is
            // null or returns null, the fallbacks are -1 for mileage and days, -1L for distance
            // and false for maintenance passed.
            maintenanceBO.setMileage(maintenanceStepDAO?.getLastUpdateMileage(vin) ?: -1)
            maintenanceBO.setDate(maintenanceStepDAO?.getLastUpdateDate(vin))
            maintenanceBO.setCarMaintenancePassed(maintenanceStepDAO?.isMaintenancePassed(vin) ?: false)
            maintenanceBO.setCarNextMaintenanceDays(maintenanceStepDAO?.getDaysBeforeMaintenance(vin) ?: -1)
            maintenanceBO.setCarNextMaintenanceDistance(maintenanceStepDAO?.getDistanceBeforeMaintenance(vin) ?: -1L)
            val technicalCheckBOList = technicalCheckDAO?.getByUserAndVIN(email, vin)
            // A null technical-check list leaves technical checks unset on the BO. An empty list
            // and a non-empty list are both assigned.
            if (technicalCheckBOList != null) {
                if (technicalCheckBOList.isNotEmpty()) {
                    maintenanceBO.setTechnicalChecks(technicalCheckBOList)
                } else {
                    maintenanceBO.setTechnicalChecks(emptyList())
                }
            }
        }
        return maintenanceBO
    }

    override fun getLastUserCarInterventionsMaintenance(vin: String): MaintenanceInterventionsInfo? {
        var maintenanceInterventionsInfo: MaintenanceInterventionsInfo? = null
        val interventions = maintenanceStepDAO?.getMaintenanceInterventions(userRepository.getUserEmail(), vin)
        // The result is null when there are no interventions, so callers must handle null as well
        // as a filled object.
        if (!interventions.isNullOrEmpty()) {
            maintenanceInterventionsInfo = MaintenanceInterventionsInfo()
            maintenanceInterventionsInfo.setInterventions(interventions)
            // The registration date is the step DAO's last update date for the VIN.
            maintenanceInterventionsInfo.setRegistrationDate(maintenanceStepDAO?.getLastUpdateDate(vin))
        }
        return maintenanceInterventionsInfo
    }

    override fun getLastUpdateMileage(vin: String): Long? {
        // This is null when the step DAO is absent or has no mileage for the VIN.
        return maintenanceStepDAO?.getLastUpdateMileage(vin)
    }

    override fun getO2XAllAlerts(vin: String): ArrayList<AlertBO>? {
        return o2XVehicleAlert?.getO2XAllAlerts(vin)
    }

    /**
     * Get the user maintenance operations filtered by alert codes
     */
    private fun getLastUserOperations(email: String?, vin: String?, type: Int, filterAlertCodes: List<String>): List<OperationBO> {
        // A null DAO gives a null list here, which filterOperationsListByAlerts turns into an
        // empty list.
        val operationBOList = operationDAO?.getListOperations(email, vin, type)
        return filterOperationsListByAlerts(operationBOList, filterAlertCodes)
    }

    /**
     * Filters the operationList if the alerts are defined
     * @return Filtered data if necessary
     */
    private fun filterOperationsListByAlerts(operationList: List<OperationBO>?, alerts: List<String>?): List<OperationBO> {
        if (operationList == null) {
            return emptyList()
        }
        // A null or empty filter means no filtering, and the whole operation list is returned as
        // loaded.
        return if (!alerts.isNullOrEmpty()) {
            // Also match the codes in their plain integer form
            val newAlertList: MutableList<String> = ArrayList(alerts)
            for (alert in alerts) {
                // Each code is also added in its integer form, so "007" adds "7" and an operation
                // tagged either way matches. A code that is not an integer throws
                // NumberFormatException here.
                newAlertList.add(alert.toInt().toString())
            }
            val operationBOList = ArrayList<OperationBO>()
            for (operationBO in operationList) {
                // Collections.disjoint is false when the two share at least one code, so this
                // keeps operations with any matching alert. Operations whose alerts are null are
                // always dropped.
                if (operationBO.getAlerts() != null && !Collections.disjoint(operationBO.getAlerts(), newAlertList)) {
                    operationBOList.add(operationBO)
                }
            }
            operationBOList
        } else {
            operationList
        }
    }

    /**
     * A null requestData passes null email and VIN on to the DAO's delete.
     */
    override fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData?) {
        maintenanceStepDAO?.delete(
            requestData?.email,
            requestData?.vin
        )
    }
    override fun deleteTechnicalCheckDAO(requestData: MaintenanceRequestData?) {
        technicalCheckDAO?.deleteByUserAndVIN(
            requestData?.email,
            requestData?.vin
        )
    }
}
