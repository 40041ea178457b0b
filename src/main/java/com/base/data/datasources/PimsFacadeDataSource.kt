/*
 * Facade over several car and account SDKs, each with its own setup call: LRR remote commands and
 * notifications, car key, UVS steps, O2C service, CEA navigation, an authentication manager with
 * strong authentication, and the car protocol strategy with trips and alerts. Most SDK members
 * return Unit and answer through a typed callback, while the car protocol members return values
 * directly. Trips are keyed by a carID String, except the import overloads, which take a VIN.
 */
package com.base.data.datasources

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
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
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.smartapps.dao.InvalidTripParam
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService
import java.util.Date
import java.util.HashMap

interface PimsFacadeDataSource {
    fun configureLRR()
    /**
     * The VIN may be null, and completion comes back through the callback as Unit.
     */
    fun configureLRRVin(vin: String?, callback: LongRangeRemoteCallback<Unit>)
    /**
     * The brand may be null, while the environment is required.
     */
    fun configureLRREnvironmentAndBrand(environment: Environment, brand: Brand?)
    /**
     * The process callback is passed on its own, not together with a single command like the other
     * LRR callbacks.
     */
    fun setProcessCallback(callback: LRRProcessCallback)
    fun refreshLEVInformation(callback: LRRVehicleInformationCallback)
    fun getLEVInformation(callback: LRRVehicleInformationCallback)
    fun scheduleImmediateCharging(startNow: Boolean, callback: LRRCommandCallback<Any>)
    /**
     * The next charging date is a nullable String, not a Date, so the implementation sets its
     * format; startNow and checkStartCharge are separate flags.
     */
    fun scheduleDeferredChargeTime(nextDeferredChargingDate: String?, startNow: Boolean, checkStartCharge: Boolean, callback: LRRCommandCallback<Any>)
    /**
     * Precondition information may be null, and each command answers through an LRRCommandCallback
     * of Any.
     */
    fun schedulePrecond(startNow: Boolean, precondInformation: LRRPrecondInformation?, callback: LRRCommandCallback<Any>)
    fun logoutLRR()
    /**
     * Subscribing reports through a callback, while unsubscribing takes none and gives no answer.
     */
    fun subscribeToLRRNotifications(notification: Byte, callback: LongRangeRemoteCallback<Unit>)
    fun unsubscribeToLRRNotifications(notification: Byte)
    fun initCarKey(carKeyEnvironment: CarKeyEnvironment)
    fun getCarKeyStatus(xTransactionId: String, callback: CarKeyCallback<CarKeyStatus>)
    fun initUVS(configuration: UVSConfiguration)
    /**
     * resetSteps is passed along with the car association id, and the Steps come back through the
     * UVS callback.
     */
    fun getStepStatusByCarAssociationId(carAssociationId: String, resetSteps: Boolean, callback: UVSCallback<Steps>)
    fun initO2C(activity: Activity, callback: O2CCallback)
    fun isO2CServiceStarted(): Boolean
    fun startO2CService()
    fun stopO2CService()
    fun clearO2CData()
    fun startO2CService(vin: String)
    fun hasDongle(): Boolean
    /**
     * The saved VIN and the last vehicle information may both be null.
     */
    fun getO2CSavedVIN(): String?
    fun getO2CLastVehicleInformation(): O2CVehicleInformation?
    fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment)
    /**
     * Coordinates come from an Intent passed in and are answered through the callback.
     */
    fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>)
    fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>)
    /**
     * preserve is passed along with the destination, and the outcome arrives as
     * MMXCEANavigationStatus.
     */
    fun sendDestination(vin: String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>)
    /**
     * Takes the client id and secret as plain Strings alongside the environment, URL and brand.
     */
    fun configureAuthentManager(environment: AuthentEnv, url: String, brand: Brand, clientId: String, clientSecret: String)
    fun authenticateUser(login: String, password: String, callback: AuthentManagerCallback<Unit>)
    fun logout(callback: AuthentManagerCallback<Unit>)
    fun getIDToken(callback: AuthentManagerCallback<String>)
    /**
     * Strong authentication is configured with iwServerUrl and iwMacId and reports completion
     * through the callback.
     */
    fun configureStrongAuthWith(iwServerUrl: String, iwMacId: String, callback: AuthentManagerCallback<Unit>)
    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>)
    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>)
    fun getBrand(): Brand
    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>)
    /**
     * The PIN is passed in, and the OTP code comes back as a String through the callback.
     */
    fun getOTPCodeWithPin(pinCode: String, callback: AuthentManagerCallback<String>)
    fun requestSMSCodeForPhoneEnrolment(callback: AuthentManagerCallback<Unit>)
    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>)
    /**
     * Activation takes a code and reports AMEnrolledStatus, while finalizing takes a PIN instead.
     */
    fun strongAuthActivation(activationCode: String, callback: AuthentManagerCallback<AMEnrolledStatus>)
    fun strongAuthFinalizeActivation(pinCode: String, callback: AuthentManagerCallback<Unit>)
    /**
     * Certification requests an SMS code for a number, and validation and update both take an SMS
     * code plus the number.
     */
    fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: AuthentManagerCallback<Unit>)
    fun validatePhoneNumber(smsCode: String, phoneNumber: String, callback: AuthentManagerCallback<Unit>)
    fun updateTrustedPhoneNumber(smsCode: String, phoneNumber: String, callback: AuthentManagerCallback<Unit>)
    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>)
    fun strongauthResetPin(newPinCode: String, resetCode: String, callback: AuthentManagerCallback<Unit>)
    /**
     * Both PINs may be null here, unlike on the reset path.
     */
    fun strongauthChangePinCode(oldPinCode: String?, newPinCode: String?, callback: AuthentManagerCallback<Unit>)
    /**
     * Takes a HashMap of EnumProtocol to CarProtocolInterfaceService and returns a
     * CarProtocolStrategyService.
     */
    fun initCarProtocolStrategy(carProtocolList: HashMap<EnumProtocol, CarProtocolInterfaceService>): CarProtocolStrategyService
    fun getCarInfo(carID: String): CarInfoBO?
    fun updateTrip(trip: TripBO)
    fun updateTrips(carID: String?, trips: List<TripBO>)
    /**
     * There are two import overloads: one takes JSON text and a non-null VIN, the other a Uri with
     * both VIN and Uri nullable, and each returns an Int.
     */
    fun importTrips(selectedCarVIN: String, jsonString: String, convertDateToTimezone: Boolean): Int
    fun importTrips(selectedCarVIN: String?, uri: Uri?, convertDateToTimezone: Boolean): Int
    fun listTrips(carID: String): List<TripBO>
    fun getInvalidTripIdForVin(vin: String): List<Int>
    fun listTripsByDates(carID: String, startDate: Date?, endDate: Date?): List<TripBO>
    /**
     * The latest trip may be null, while getEarliestTrip returns a non-null TripBO.
     */
    fun getLatestTrip(carID: String): TripBO?
    fun addCar(carID: String, protocols: List<EnumProtocol>)
    fun initialize(newCarID: String)
    fun deleteCar(carID: String): Boolean
    fun getEarliestTrip(carID: String): TripBO
    fun setForceReload(forceReload: Boolean)
    fun reloadCarInfo(carID: String)
    fun reloadAlerts(carID: String)
    fun getCurrentAlerts(carID: String): List<AlertBO>
    fun getAlertTitle(carID: String, alert: AlertBO?): String
    fun setCyclingMode(cyclingMode: Boolean, bleDevice: BluetoothDevice?)
    fun getTripData(carID: String, idTrip: Long): TripBO
    fun listTripsByDatesAndCategories(carID: String, startDate: Date?, endDate: Date?, categories: List<Int>): List<TripBO>
    fun reloadTrips(carID: String, startDate: Date?, endDate: Date?)
    /**
     * The list may be null, yet a non-null TripBO is returned.
     */
    fun mergeTrips(carID: String, trips: List<TripBO>?): TripBO
    fun deleteTrip(carID: String, trip: TripBO): Boolean
    fun getTripPositions(carID: String, tripId: Long): List<TripPositionBO>
    fun activateAltranVehicle(vin: String)
    /**
     * The two invalid-parameter calls take InvalidTripParam types of the same name from different
     * packages.
     */
    fun addAltranInvalidParameter(invalidTripParam: InvalidTripParam)
    /**
     * The CEA Environment is written with its full package name because the imported Environment
     * name already refers to the long-range remote type.
     */
    fun initCEACarProtocolService(ceaEnvironment: com.peldeto.mmx.car.protocol.smartapps.cea.util.Environment)
    fun addCEAInvalidParameter(invalidTripParam: com.peldeto.mmx.car.protocol.smartapps.cea.dao.InvalidTripParam)
}
