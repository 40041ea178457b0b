/*
 * Adapts BOUserService to the BOUserServiceDataSource contract, and most methods fill in the
 * user's email from DBUserDataSource and the selected car's VIN from DBCarDataSource, so callers
 * pass only the remaining arguments. Most calls delegate synchronously and return the service's
 * result directly. Maintenance details work differently: getMaintenanceDetails stores the caller's
 * callback and triggers the service, and the outcome comes back later through the EventBus onEvent
 * handlers. Those handlers only receive events while this instance is registered, which
 * registerBus and unregisterBus control through the base class's register and unregister.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.BOUserServiceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceValues
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

import de.greenrobot.event.EventBus

import java.util.Date

class BOUserServiceDataSourceImpl(
    private val context: Context,
    private val bOUserService: BOUserService,
    private val dbUserDataSource: DBUserDataSource,
    private val dbCarDataSource: DBCarDataSource,
    private val networkUtils: NetworkUtils,
    bus: EventBus,
) : BOUserServiceDataSource(bus) {

    /**
     * Holds the last list delivered by a success event; it stays null until the first success and
     * is not cleared by a failure.
     */
    var maintenanceDetailsResponseBO: List<MaintenanceValues>? = null

    /**
     * Only one callback is kept: a second getMaintenanceDetails call replaces it, so the first
     * caller never gets its result. It also stays set afterwards, so later maintenance events
     * reach the same callback.
     */
    private var maintenanceDetailsCallback: ((ResultEvent<List<MaintenanceValues>>) -> Unit)? = null
    override fun getMaintenanceDetails(callback: (ResultEvent<List<MaintenanceValues>>) -> Unit) {
        maintenanceDetailsCallback = callback
        bOUserService.getMaintenanceDetails()
    }

    override fun getLastUserCarMaintenanceInfo(): MaintenanceBO? {
        return bOUserService.getLastUserCarMaintenanceInfo(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin())
    }

    override fun getUserDealerQuotations(): List<DealerAppointmentBO> {
        return bOUserService.getUserDealerQuotations(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin())
    }

    override fun getUserDealerAppointments(): List<DealerAppointmentBO> {
        // Passes the current moment as the date argument alongside email and VIN.
        return bOUserService.getUserDealerAppointments(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin(), Date())
    }

    override fun getDealerAppointment(appointmentId: String): DealerAppointmentBO? {
        return bOUserService.getDealerByAppointmentId(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin(), appointmentId)
    }

    override fun getLastUserCarMaintenanceInterventions(): MaintenanceInterventionsInfo {
        return bOUserService.getLastUserCarMaintenanceInterventions(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin())
    }

    override fun reloadUserContractBTA(codeSecure: String?) {
        bOUserService.reloadUserContractBTA(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin(), codeSecure)
    }

    override fun reloadOrder(orderId: String) {
        bOUserService.reloadOrder(dbUserDataSource.getUserEmail(), orderId)
    }

    override fun getLevVehicle(vin: String) {
        bOUserService.getLevVehicle(vin)
    }

    // EventBus subscriber: maintenance details request succeeded
    fun onEvent(success: MaintenanceDetailsSuccessEvent) {
        // A success event's list field itself holds a maintenance property, and that inner list is
        // what callers receive.
        val list = success.list.maintenance
        // Cached before the callback runs, so the callback can already read
        // maintenanceDetailsResponseBO.
        maintenanceDetailsResponseBO = list
        // No callback is invoked if getMaintenanceDetails was never called, but the list is still
        // cached.
        maintenanceDetailsCallback?.invoke(ResultEvent.Success(list))
    }

    // EventBus subscriber: maintenance details request failed
    fun onEvent(error: MaintenanceDetailsErrorEvent) {
        // The service's error code is forwarded unchanged, and the cached list keeps its previous
        // value.
        ResultEvent.Failure(error.errorCode).let { maintenanceDetailsCallback?.invoke(it) }
    }

    override fun getAdvisorDealerReviewConfiguration(vin: String, typeDealer: EnumTypeDealerMYM) {
        // The domain dealer type is converted with toMMX before it reaches the service.
        return bOUserService.getAdvisorDealerReviewConfiguration(vin, typeDealer.toMMX())
    }

    override fun resetCacheForCar(vin: String) {
        bOUserService.resetCacheForCar(context, vin)
    }

    override fun getLastUserOperations(type: Int, filterAlertCodes: MutableList<String>): MutableList<OperationBO> {
        return bOUserService.getLastUserOperations(dbUserDataSource.getUserEmail(), dbCarDataSource.getSelectedCarVin(), type, filterAlertCodes)
    }

    override fun deleteUserDealerQuotation(vin: String, dealerId: String) {
        bOUserService.deleteUserDealerQuotation(dbUserDataSource.getUserEmail(), vin, dealerId)
    }

    override fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO) {
        bOUserService.updateDealerAppointments(dealerAppointment, dbUserDataSource.getUserEmail())
    }

    /**
     * Unlike most methods here, email and VIN come from the caller, not from the local data
     * sources.
     */
    override fun deleteOperations(email: String, vin: String) {
        bOUserService.deleteOperations(email, vin)
    }

    override fun getOperations(email: String, vin: String, dealerSitegeo: String) {
        // When offline, nothing is requested and nothing is reported back to the caller.
        if (networkUtils.isOnline()) {
            bOUserService.getOperations(email, vin, dealerSitegeo)
        }
    }

    override fun filterOperationsListByAlerts(operationBOs: List<OperationBO>?, alertCodes: MutableList<String>?): MutableList<OperationBO>? {
        return bOUserService.filterOperationsListByAlerts(operationBOs, alertCodes)
    }

    /**
     * Same service call as getLastUserOperations, but with caller-supplied email and VIN and a
     * filter that may be null.
     */
    override fun getLastUserOperation(email: String, vin: String, type: Int, filterAlertCodes: MutableList<String>?): MutableList<OperationBO>? {
        return bOUserService.getLastUserOperations(email, vin, type, filterAlertCodes)
    }

    override fun insertQuotation(dealerAppointment: DealerAppointmentBO?) {
        // A null appointment is ignored without error.
        dealerAppointment?.let { bOUserService.insertQuotation(dealerAppointment, dbUserDataSource.getUserEmail()) }
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    override fun sendCarData(vin: String, carData: SendingCarData) {
        bOUserService.sendCarData(vin, carData)
    }

    override fun updateCeaMultiprotocol(vin: String, date: String) {
        bOUserService.updateCeaMultiprotocol(vin, date)
    }
}
