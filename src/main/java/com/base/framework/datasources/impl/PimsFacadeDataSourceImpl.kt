/*
 * Wraps one PIMSFacade, built from the constructor's Context, to implement PimsFacadeDataSource
 * for long-range remote, car key, UVS, O2C, navigation, authentication and car protocol strategy
 * calls. Every method except listTripsByDatesAndCategories forwards straight to that one facade,
 * so they all share whatever state it keeps. Asynchronous operations report through their callback
 * argument rather than a return value. Where the facade can yield null, several methods substitute
 * false, 0, an empty string or an empty list. The class enforces no order between the configure
 * and init methods and the operations that follow them.
 */
package com.base.framework.datasources.impl

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.base.data.datasources.PimsFacadeDataSource
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.longrangeremote.callbacks.LRRProcessCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback
import com.obreno.pims.core.callbacks.O2CCallback
import com.obreno.pims.core.callbacks.UVSCallback
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.facade.PIMSFacade
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService

import java.util.Date
import java.util.HashMap

/**
 * Keeps no state besides the facade; the Context is only used to construct it and is not stored in
 * a field here.
 */
class PimsFacadeDataSourceImpl(context: Context) : PimsFacadeDataSource {

    /**
     * A new PIMSFacade is created for each instance of this class, so separate instances do not
     * share a facade; every method below goes through this single object.
     */
    private val pimsFacade = PIMSFacade(context)
    
    /*
    PIMS LRR
     */

    override fun configureLRR() {
        pimsFacade.configureLRR()
    }

    override fun configureLRRVin(vin: String?, callback: LongRangeRemoteCallback<Unit>) {
        // A null VIN skips the call entirely, and the callback is then never passed on, so nothing
        // reports back through it for that case.
        vin?.let { pimsFacade.configureLRRVin(it, callback) }
    }

    override fun configureLRREnvironmentAndBrand(environment: Environment, brand: Brand?) {
        // brand is nullable and forwarded as is, while environment is required.
        pimsFacade.configureLRREnvironmentAndBrand(environment, brand)
    }

    override fun setProcessCallback(callback: LRRProcessCallback) {
        pimsFacade.setProcessCallback(callback)
    }

    override fun refreshLEVInformation(callback: LRRVehicleInformationCallback) {
        pimsFacade.refreshLEVInformation(callback)
    }

    override fun getLEVInformation(callback: LRRVehicleInformationCallback) {
        pimsFacade.getLEVInformation(callback)
    }

    override fun scheduleImmediateCharging(
        startNow: Boolean,
        callback: LRRCommandCallback<Any>
    ) {
        pimsFacade.scheduleImmediateCharging(startNow, callback)
    }

    override fun scheduleDeferredChargeTime(
        nextDeferredChargingDate: String?,
        startNow: Boolean,
        checkStartCharge: Boolean,
        callback: LRRCommandCallback<Any>
    ) {
        // The next charging date travels as a String and may be null; it is forwarded without any
        // parsing or check in this class.
        pimsFacade.scheduleDeferredChargeTime(nextDeferredChargingDate, startNow, checkStartCharge, callback)
    }

    override fun schedulePrecond(
        startNow: Boolean,
        precondInformation: LRRPrecondInformation?,
        callback: LRRCommandCallback<Any>
    ) {
        // A null precondInformation is passed through unchanged together with the startNow flag.
        pimsFacade.schedulePrecond(startNow, precondInformation, callback)
    }

    override fun logoutLRR() {
        pimsFacade.logoutLRR()
    }

    override fun subscribeToLRRNotifications(
        notification: Byte,
        callback: LongRangeRemoteCallback<Unit>
    ) {
        // Subscriptions are identified by a single Byte; unsubscribeToLRRNotifications takes the
        // same kind of Byte and no callback.
        pimsFacade.subscribeToLRRNotifications(notification, callback)
    }

    override fun unsubscribeToLRRNotifications(notification: Byte) {
        pimsFacade.unsubscribeToLRRNotifications(notification)
    }

    /*
    CARKEY
    */

    override fun initCarKey(carKeyEnvironment: CarKeyEnvironment) {
        pimsFacade.initCarKey(carKeyEnvironment)
    }

    override fun getCarKeyStatus(
        xTransactionId: String,
        callback: CarKeyCallback<CarKeyStatus>
    ) {
        // xTransactionId is forwarded unchanged, and the CarKeyStatus arrives only through the
        // callback.
        pimsFacade.getCarKeyStatus(xTransactionId, callback)
    }

    override fun initUVS(configuration: UVSConfiguration) {
        pimsFacade.initUVS(configuration)
    }

    override fun getStepStatusByCarAssociationId(
        carAssociationId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        // resetSteps is forwarded as given; the Steps result comes back through the UVS callback.
        pimsFacade.getStepStatusByCarAssociationId(carAssociationId, resetSteps, callback)
    }

    override fun initO2C(activity: Activity, callback: O2CCallback) {
        // The Activity and callback go straight to the facade; this class keeps no reference to
        // either.
        pimsFacade.initO2C(activity, callback)
    }

    override fun isO2CServiceStarted(): Boolean {
        // A null answer from the facade becomes false, so an unknown state reads the same as not
        // started.
        return pimsFacade.isO2CServiceStarted() ?: false
    }

    override fun startO2CService() {
        pimsFacade.startO2CService()
    }

    override fun stopO2CService() {
        pimsFacade.stopO2CService()
    }

    override fun clearO2CData() {
        pimsFacade.clearO2CData()
    }

    override fun startO2CService(vin: String) {
        // Overload of startO2CService that also hands the facade a VIN.
        pimsFacade.startO2CService(vin)
    }

    override fun hasDongle(): Boolean {
        // As with isO2CServiceStarted, null from the facade becomes false.
        return pimsFacade.hasDongle() ?: false
    }

    override fun getO2CSavedVIN(): String? {
        // A null saved VIN is replaced by an empty string, so despite the nullable return type
        // this method does not return null; callers looking for a missing VIN need to test for an
        // empty string.
        return pimsFacade.getO2CSavedVIN() ?: ""
    }

    override fun getO2CLastVehicleInformation(): O2CVehicleInformation? {
        // Unlike the neighbouring getters, a null result here is returned as null with no default.
        return pimsFacade.getO2CLastVehicleInformation()
    }

    override fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        pimsFacade.initMMXCEANavigation(environment)
    }

    override fun getCoordinates(
        intent: Intent,
        callback: MMXCEANavigationCallback<MMXCEANavigationLocation>
    ) {
        // The Intent is passed as is; the resulting location is delivered only through the
        // callback.
        pimsFacade.getCoordinates(intent, callback)
    }

    override fun getPrivacy(
        vin: String,
        callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>
    ) {
        pimsFacade.getPrivacy(vin, callback)
    }

    override fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEANavigationCallback<MMXCEANavigationStatus>
    ) {
        // preserve is forwarded unchanged; the outcome arrives as an MMXCEANavigationStatus on the
        // callback.
        pimsFacade.sendDestination(vin, destination, preserve, callback)
    }

    /*
    AUTHENT MANAGER
    */

    override fun configureAuthentManager(
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String
    ) {
        // All five values, including clientId and clientSecret, are forwarded unchanged with no
        // validation here.
        pimsFacade.configureAuthentManager(environment, url, brand, clientId, clientSecret)
    }

    override fun authenticateUser(
        login: String,
        password: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.authenticateUser(login, password, callback)
    }

    override fun logout(callback: AuthentManagerCallback<Unit>) {
        pimsFacade.logout(callback)
    }

    override fun getIDToken(callback: AuthentManagerCallback<String>) {
        pimsFacade.getIDToken(callback)
    }

    override fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.configureStrongAuthWith(iwServerUrl, iwMacId, callback)
    }

    override fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        pimsFacade.strongAuthDeleteUserAccount(callback)
    }

    override fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        pimsFacade.getTrustedPhoneNumber(callback)
    }

    override fun getBrand(): Brand {
        return pimsFacade.getBrand()
    }

    override fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        return pimsFacade.isAccountLocked(callback)
    }

    override fun getOTPCodeWithPin(
        pinCode: String,
        callback: AuthentManagerCallback<String>
    ) {
        return pimsFacade.getOTPCodeWithPin(pinCode, callback)
    }

    override fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>) {
        pimsFacade.requestSMSCodeForPhoneEnrolment(callback)
    }

    override fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        pimsFacade.isDeviceActivated(callback)
    }

    override fun strongAuthActivation(
        activationCode: String,
        callback: AuthentManagerCallback<AMEnrolledStatus>
    ) {
        pimsFacade.strongAuthActivation(activationCode, callback)
    }

    override fun strongAuthFinalizeActivation(
        pinCode: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.strongAuthFinalizeActivation(pinCode, callback)
    }

    override fun requestSmsCodeForNumberCertification(
        phoneNumber: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.requestSmsCodeForNumberCertification(phoneNumber, callback)
    }

    override fun validatePhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.validatePhoneNumber(smsCode, phoneNumber, callback)
    }

    override fun updateTrustedPhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.updateTrustedPhoneNumber(smsCode, phoneNumber, callback)
    }

    override fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        pimsFacade.requestSMSCodeForResetPin(callback)
    }

    override fun strongauthResetPin(
        newPinCode: String,
        resetCode: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        pimsFacade.strongauthResetPin(newPinCode, resetCode, callback)
    }

    override fun strongauthChangePinCode(
        oldPinCode: String?,
        newPinCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        // Both PIN codes are nullable and passed through without checks in this class.
        pimsFacade.strongauthChangePinCode(oldPinCode, newPinCode, callback)
    }

    /*
    CAR PROTOCOL STRATEGY
    */

    override fun initCarProtocolStrategy(carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>): CarProtocolStrategyService {
       // Returns the CarProtocolStrategyService that the facade builds from the given map of
       // EnumProtocol to service; the map is passed as given.
       return pimsFacade.initCarProtocolStrategy(carProtocolList)
    }

    @Throws(UnknownCarException::class)
    override fun getCarInfo(carID: String): CarInfoBO? {
        // UnknownCarException is not caught here and reaches the caller, as the @Throws annotation
        // declares; a null CarInfoBO is returned as null.
        return pimsFacade.getCarInfo(carID)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrip(trip: TripBO) {
        return pimsFacade.updateTrip(trip)
    }

    @Throws(UnknownCarException::class)
    override fun updateTrips(carID: String?, trips: List<TripBO>) {
        // carID is nullable here, unlike most car protocol methods, and is forwarded as is.
        pimsFacade.updateTrips(carID, trips)
    }

    override fun importTrips(
        selectedCarVIN: String,
        jsonString: String,
        convertDateToTimezone: Boolean
    ): Int {
        // A null count from the facade becomes 0, so a result of 0 covers both nothing imported
        // and no answer at all.
        return pimsFacade.importTrips(selectedCarVIN, jsonString, convertDateToTimezone) ?: 0
    }

    override fun importTrips(
        selectedCarVIN: String?,
        uri: Uri?,
        convertDateToTimezone: Boolean
    ): Int {
        // Uri-based overload; both the VIN and the Uri may be null and are forwarded, and a null
        // count again becomes 0.
        return pimsFacade.importTrips(selectedCarVIN, uri, convertDateToTimezone) ?: 0
    }

    @Throws(UnknownCarException::class)
    override fun listTrips(carID: String): List<TripBO> {
        // A null list from the facade becomes an empty list, so callers cannot tell a car with no
        // trips from a null answer.
        return pimsFacade.listTrips(carID) ?: emptyList()
    }

    override fun getInvalidTripIdForVin(vin: String): List<Int> {
        return pimsFacade.getInvalidTripIdForVin(vin) ?: emptyList()
    }

    @Throws(UnknownCarException::class)
    override fun listTripsByDates(
        carID: String,
        startDate: Date?,
        endDate: Date?
    ): List<TripBO> {
        // Either date may be null and is forwarded, unlike listTripsByDatesAndCategories, which
        // needs both.
        return pimsFacade.listTripsByDates(carID, startDate, endDate) ?: emptyList()
    }

    override fun getLatestTrip(carID: String): TripBO? {
        return pimsFacade.getLatestTrip(carID)
    }

    override fun addCar(carID: String, protocols: List<EnumProtocol>) {
        return pimsFacade.addCar(carID, protocols)
    }

    @Throws(UnknownCarException::class)
    override fun initialize(newCarID: String) {
        return pimsFacade.initialize(newCarID)
    }

    @Throws(UnknownCarException::class)
    override fun deleteCar(carID: String): Boolean {
        // A null answer from the facade is reported as false, the same as a failed delete.
        return pimsFacade.deleteCar(carID) ?: false
    }

    @Throws(UnknownCarException::class)
    override fun getEarliestTrip(carID: String): TripBO {
        return pimsFacade.getEarliestTrip(carID)
    }

    override fun setForceReload(forceReload: Boolean) {
        pimsFacade.setForceReload(forceReload)
    }

    @Throws(UnknownCarException::class)
    override fun reloadCarInfo(carID: String) {
        return pimsFacade.reloadCarInfo(carID)
    }

    @Throws(UnknownCarException::class)
    override fun reloadAlerts(carID: String) {
        return pimsFacade.reloadAlerts(carID)
    }

    @Throws(UnknownCarException::class)
    override fun getCurrentAlerts(carID: String): List<AlertBO> {
        // A null alert list becomes an empty list.
        return pimsFacade.getCurrentAlerts(carID) ?: emptyList()
    }

    override fun getAlertTitle(carID: String, alert: AlertBO?): String {
        // A null title becomes an empty string; the alert itself may be null and is forwarded.
        return pimsFacade.getAlertTitle(carID, alert) ?: ""
    }

    override fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?) {
        // bleDevice may be null and is passed along with the cycling flag.
        pimsFacade.setCyclingMode(cyclingMode, bleDevice)
    }

    @Throws(UnknownCarException::class)
    override fun getTripData(carID: String, idTrip: Long): TripBO {
        return pimsFacade.getTripData(carID, idTrip)
    }

    @Throws(UnknownCarException::class)
    override fun listTripsByDatesAndCategories(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: List<Int>
    ): List<TripBO> {
        // Both dates are required: if either is null the facade is not called and an empty list is
        // returned, so with startDate set and endDate null the result is empty even for a known
        // car, and no UnknownCarException can come from that path.
        return if (startDate != null && endDate != null) {
            pimsFacade.listTripsByDatesAndCategories(carID, startDate, endDate, categories)
                ?: emptyList()
        } else {
            emptyList()
        }
    }

    @Throws(UnknownCarException::class)
    override fun reloadTrips(carID: String, startDate: Date?, endDate: Date?) {
        // Null dates are forwarded here rather than short-circuited, unlike the category filter
        // above.
        pimsFacade.reloadTrips(carID, startDate, endDate)
    }

    override fun mergeTrips(carID: String, trips: List<TripBO>?): TripBO {
        // A null trips list is forwarded as is; the merged TripBO is returned directly.
        return pimsFacade.mergeTrips(carID, trips)
    }

    @Throws(UnknownCarException::class)
    override fun deleteTrip(carID: String, trip: TripBO): Boolean {
        // A null answer from the facade becomes false.
        return pimsFacade.deleteTrip(carID, trip) ?: false
    }

    @Throws(UnknownCarException::class)
    override fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO> {
        // A null position list becomes an empty list.
        return pimsFacade.getTripPositions(carID, tripId) ?: emptyList()
    }

    override fun activateAltranVehicle(vin: String) {
        pimsFacade.activateAltranVehicle(vin)
    }

    @Throws(ObjectAlreadyExistsException::class)
    override fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam) {
        // ObjectAlreadyExistsException from the facade is not caught here and propagates to the
        // caller.
        pimsFacade.addAltranInvalidParameter(invalidTripParam)
    }

    /**
     * This Environment is the CEA util type, written fully qualified because the imported
     * Environment belongs to the long-range remote configuration.
     */
    override fun initCEACarProtocolService(ceaEnvironment: com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment) {
        pimsFacade.initCEACarProtocolService(ceaEnvironment)
    }

    override fun addCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam) {
        // This InvalidTripParam comes from the cea.dao package, a different type from the imported
        // one that addAltranInvalidParameter takes.
        pimsFacade.addCEAInvalidParameter(invalidTripParam)
    }
}
