/*
 * Wraps the core manager for app use. The LRR calls fill in what the core needs, either the stored
 * environment or a logging callback, and the car protocol calls forward unchanged to one strategy
 * service. The facade keeps little state: the environment set by configureLRREnvironmentAndBrand
 * and read by configureLRR, and the service kept by initCarProtocolStrategy. So
 * configureLRREnvironmentAndBrand belongs before configureLRR, and initCarProtocolStrategy before
 * the car protocol calls, so that the service is built with the app's protocol list.
 */
package com.obreno.pims.facade

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.net.Uri
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.BDFacade
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.obreno.pims.core.callbacks.LRRConfigurationCallback
import com.obreno.pims.core.callbacks.LRROperationCallback
import com.obreno.pims.core.managers.PIMSCoreManager
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService
import java.util.Date

/**
 * The app's entry to the PIMS libraries: the core manager's calls, with the long range remote
 * configured for the environment and brand the app gives; calls that take no callback log their
 * failures. The car protocol calls go to the car protocol strategy service built by
 * initCarProtocolStrategy.
 */
class PIMSFacade(context: Context) : PIMSCoreManager(context) {

    /**
     * The application context, not the one passed in, goes to the strategy service and to the trip
     * imports, since it lives as long as the app rather than as long as an Activity.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Stays null until initCarProtocolStrategy runs; while it is null, every car protocol call
     * reaches the service through getInstance() with no arguments.
     */
    private var carProtocolStrategyService: CarProtocolStrategyService? = null

    /**
     * The strategy service this facade built, else the one another facade built (it is a singleton).
     */
    private val carProtocolStrategy: CarProtocolStrategyService
        get() = carProtocolStrategyService ?: CarProtocolStrategyService.getInstance()

    /**
     * Stays PREPROD unless configureLRREnvironmentAndBrand ran first. configureLRR() reads it at
     * call time, so a later change only takes effect at the next configureLRR().
     */
    private var lrrEnvironment: Environment = Environment.PREPROD

    fun configureLRREnvironmentAndBrand(environment: Environment, brand: Brand?) {
        verbose("configureLRREnvironmentAndBrand", "environment: $environment, brand: $brand")
        lrrEnvironment = environment
        // The brand goes to BDFacade's shared instance, not to this facade, and a null brand is
        // passed on as it is.
        BDFacade.getInstance().configureBrand(brand)
    }

    /**
     * Calls the core manager's configureLRR with the stored environment.
     */
    fun configureLRR() = configureLRR(lrrEnvironment)

    /**
     * The app's callback receives every LRRProcessCallback call by delegation. The wrapper adds
     * LRROperationCallback and answers its failures with a warning log, so the core gets one
     * object that is both.
     */
    fun setProcessCallback(callback: LRRProcessCallback) = setProcessCallback(object : LRROperationCallback, LRRProcessCallback by callback {
        override fun onFailure(error: LRRError) = warning("setProcessCallback", "error: $error")
    })

    /**
     * The logout outcome is only logged, success as verbose and an LRRError as a warning; the
     * caller gets no result.
     */
    fun logoutLRR() = logoutLRR(object : LRRLogoutCallback {
        override fun onSuccess() = verbose("logoutLRR", "done")
        override fun onError(error: LRRError) = warning("logoutLRR", "error: $error")
    })

    /**
     * Logs like logoutLRR, here for removing the subscription to the notification given as a byte.
     */
    fun unsubscribeToLRRNotifications(notification: Byte) = unsubscribeToLRRNotifications(notification, object : LRRConfigurationCallback {
        override fun onSuccess() = verbose("unsubscribeToLRRNotifications", "done")
        override fun onFailure(error: LRRError) = warning("unsubscribeToLRRNotifications", "error: $error")
    })

    /**
     * Forwards unchanged to the core manager's differently spelled
     * requestSMSCodeForPhoneEnrollment.
     */
    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) = requestSMSCodeForPhoneEnrollment(callback)

    /**
     * The configured brand; the authentication manager must have been configured first.
     */
    override fun getBrand(): Brand = super.getBrand()!!

    /*
    CAR PROTOCOL STRATEGY
    */

    fun initCarProtocolStrategy(carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>): CarProtocolStrategyService =
        CarProtocolStrategyService.getInstance(appContext, carProtocolList).also { carProtocolStrategyService = it }

    /**
     * Like every call below, this goes through carProtocolStrategy, so it reaches the service
     * built here, or else the shared instance.
     */
    fun getCarInfo(carID: String) = carProtocolStrategy.getCarInfo(carID)

    fun updateTrip(trip: TripBO) = carProtocolStrategy.updateTrip(trip)

    fun updateTrips(carID: String?, trips: List<TripBO>) = carProtocolStrategy.updateTrips(carID, trips)

    /**
     * Imports trips from a JSON string; the overload below takes a Uri instead. Both pass
     * appContext and the timezone flag through.
     */
    fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean) =
        carProtocolStrategy.importTrips(appContext, selectedCarVIN, jsonString, convertDateToTimezone)

    fun importTrips(selectedCarVIN: String?, uri: Uri?, convertDateToTimezone: Boolean) =
        carProtocolStrategy.importTrips(appContext, selectedCarVIN, uri, convertDateToTimezone)

    fun listTrips(carID: String) = carProtocolStrategy.listTrips(carID)

    fun getInvalidTripIdForVin(vin: String) = carProtocolStrategy.getInvalidTripIdForVin(vin)

    /**
     * Null start or end dates are passed on unchanged.
     */
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?) = carProtocolStrategy.listTripsByDates(carID, startDate, endDate)

    fun getLatestTrip(carID: String) = carProtocolStrategy.getLatestTrip(carID)

    fun addCar(carID: String, protocols: List<EnumProtocol>) = carProtocolStrategy.addCar(carID, protocols)

    fun initialize(newCarID: String) = carProtocolStrategy.initialize(newCarID)

    fun deleteCar(carID: String) = carProtocolStrategy.deleteCar(carID)

    fun getEarliestTrip(carID: String) = carProtocolStrategy.getEarliestTrip(carID)

    fun setForceReload(forceReload: Boolean) = carProtocolStrategy.setForceReload(forceReload)

    fun reloadCarInfo(carID: String) = carProtocolStrategy.reloadCarInfo(carID)

    fun reloadAlerts(carID: String) = carProtocolStrategy.reloadAlerts(carID)

    fun getCurrentAlerts(carID: String) = carProtocolStrategy.getCurrentAlerts(carID)

    fun getAlertTitle(carID: String, alert: AlertBO?) = carProtocolStrategy.getAlertTitle(carID, alert)

    /**
     * The Bluetooth device may be null and is passed on as it is.
     */
    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?) = carProtocolStrategy.setCyclingMode(cyclingMode, bleDevice)

    fun getTripData(carID: String, idTrip: Long) = carProtocolStrategy.getTripData(carID, idTrip)

    fun listTripsByDatesAndCategories(carID: String, startDate: Date, endDate: Date, categories: List<Int>) =
        carProtocolStrategy.listTripsByDatesAndCategories(carID, startDate, endDate, categories)

    fun reloadTrips(carID: String, startDate: Date?, endDate: Date?) = carProtocolStrategy.reloadTrips(carID, startDate, endDate)

    /**
     * No trips (null) merge into nothing: the result is then null.
     */
    fun mergeTrips(carID: String, trips: List<TripBO>?) = carProtocolStrategy.mergeTrips(carID, trips.orEmpty())

    fun deleteTrip(carID: String, trip: TripBO) = carProtocolStrategy.deleteTrip(carID, trip)

    fun getTripPositions(carID: String, tripId: Long) = carProtocolStrategy.getTripPositions(carID, tripId)

    fun activateAltranVehicle(vin: String) = carProtocolStrategy.activateAltranVehicle(vin)

    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam) = carProtocolStrategy.addAltranInvalidParameter(invalidTripParam)

    /**
     * The environment type is fully qualified because Environment here already names the long
     * range remote one imported above.
     */
    fun initCEACarProtocolService(ceaEnvironment: com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment) =
        carProtocolStrategy.initCEACarProtocolService(ceaEnvironment)

    /**
     * Fully qualified for the same reason: InvalidTripParam already names the smartapps DAO class
     * imported above.
     */
    fun addCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam) =
        carProtocolStrategy.addCEAInvalidParameter(invalidTripParam)
}
