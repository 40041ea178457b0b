package com.base.data.datasources

import com.base.domain.entities.MaintenanceRequestData
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.util.ArrayList

/**
 * Local reads and deletes for maintenance data, keyed by vin and, for user-specific entries, also
 * by email.
 */
interface MaintenanceInfoOfflineDataSource {
    /**
     * The result is nullable, so callers must handle a vin with no stored maintenance.
     */
    fun getOfflineVehicleMaintenance(vin: String): MaintenanceBO?

    /**
     * Method used to retrieve [OperationBO] from local database
     */
    fun getLastUserOperation(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: List<String>
    ): List<OperationBO>

    /**
     * Get minimum price from operations list
     */
    fun getMinOperationPriceForAlert(
        alertCode: String,
        email: String,
        vin: String
    ): List<OperationBO>

    /**
     * Method that return the maintenance info Interventions from db saved when the user launch app
     * or when refresh vehicle
     */
    fun getLastUserCarInterventionsMaintenance(vin: String): MaintenanceInterventionsInfo?

    /**
     * Method that return the maintenance info from db saved when the user launch app
     * or when refresh vehicle
     */
    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO?

    /**
     * Method that return the maintenance info BDD
     *
     * @return the mileage info
     */
    fun getLastUpdateMileage(vin: String): Long?

    fun getO2XAllAlerts(vin: String): ArrayList<AlertBO>?

    /**
     * Method to delete all the data of the maintenanceStep
     */
    fun deleteMaintenanceStepDAO(requestData: MaintenanceRequestData?)

    /**
     * Method to delete all the data of the technicalCheck
     */
    fun deleteTechnicalCheckDAO(requestData: MaintenanceRequestData?)
}
