package com.base.data.datasources

import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.entities.ResultEvent
import com.base.framework.callback.MaintenanceOperationRepoCallback
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import de.greenrobot.event.EventBus
import java.util.Date

/**
 * [MaintenanceInfoDataSource] gets and posts data for maintenance
 *
 * @param bus is the Bus which will be used to post data and send events
 */
abstract class MaintenanceInfoDataSource(bus: EventBus) :
    EventBusDataSource(bus) {

    /**
     * Registration is left to each subclass; pair every registerBus with unregisterBus so the
     * subscriber does not stay on the bus.
     */
    abstract fun registerBus()
    /**
     * Counterpart of registerBus; call it when this source should stop receiving bus events.
     */
    abstract fun unregisterBus()

    /**
     * Method that return flag of maintenance feature
     */
    abstract fun isMaintenancePerformedEnable(): Boolean

    /**
     * Method to get the service operations of a dealer site.
     * The result is delivered through [maintenanceOperationRepoCallback]
     */
    abstract fun getOperations(
        email: String,
        vin: String,
        dealerSitegeo: String,
        store: Boolean,
        maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback
    )

    /**
     * Method which will fetch the maintenance info for a car
     */
    abstract suspend fun getMaintenance(requestData: MaintenanceRequestData?): ResultEvent<GetMaintenanceInfo?>

    /**
     * Method which will update a maintenance with the car mileage and the performed date
     */
    abstract suspend fun updateMaintenance(
        stepBO: AbstractMaintenanceBO,
        carMileage: Long,
        performedDate: Date,
        type: String
    ): ResultEvent<GetMaintenanceInfo.Performed?>

    /**
     * Method which will remove a maintenance
     */
    abstract suspend fun removeMaintenance(
        stepBO: AbstractMaintenanceBO,
        type: String
    ): ResultEvent<Boolean>

    /**
     * Method to extract the all BO needed (MaintenanceBO, MaintenanceStepBO, TechnicalCheckBO).
     *
     * @param data is the maintenance information
     * */
    abstract fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData?): MaintenanceBO?

    /**
     * Method to make a bulk Insert & update for TechnicalCheck
     */
    abstract fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)

    /**
     * Method to insert all the data BDD of the maintanance step
     */
    abstract fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO)

    /**
     * Method to insert or update a technical check
     */
    abstract fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String)

    /**
     * Method used to make an insert of Interventions per date
     */
    abstract fun insertMaintenanceInterventions(registrationDate: Date, interventions: List<MaintenanceInterventionsInfo.Intervention>)

    /**
     * Method used to get Date of latest maintenance update for car
     */
    abstract fun getDateLastUpdateForCar(methodName: String, vin: String): Long

    /**
     * Method used to set Date of latest maintenance update for car
     */
    abstract fun setDateLastUpdateForCar(methodName: String, vin: String)

    /**
     * Method used to set the performed maintenance flag
     */
    abstract fun setPerformedMaintenanceFlag(flag: Boolean)

    /**
     * Method used to update the maintenanceStep object in BDD
     * for performed flag

     */
    abstract fun updateMaintenanceStepPerformed(
        email: String,
        vin: String,
        stepBO: MaintenanceStepBO
    )

    /**
     * Unlike the suspend methods above, this returns its result through the callback, wrapped in a
     * ResultEvent.
     */
    abstract fun fetchSendDataCarNotification(callback: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)
}
