/*
 * Puts six vehicle-service libraries behind one facade built from an Android Context:
 * authentication, car key, long-range remote, navigation, O2C and user vehicle steps.
 * Authentication calls go through a lazily resolved authent manager. Each other service sits in a
 * nullable field that stays null until its init or configure method runs. Calls made before that
 * report a NotConfigured error, log a warning, or quietly skip the work, depending on the method.
 * Most asynchronous calls wrap the caller's callback in a dedicated adapter before handing it on.
 * O2C events instead flow through one shared listener to whichever O2CCallback is currently
 * stored.
 */
package com.obreno.pims.core.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.model.DoorsAction
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.mmxceanavigation.IMMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.enums.O2CLogLevel
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.mmx.uvs.UserVehicleStepsFactory
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.callbacks.AuthentManagerCallback
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.callbacks.LRRCommandCallback
import com.obreno.pims.core.callbacks.LRRConfigurationCallback
import com.obreno.pims.core.callbacks.LRROperationCallback
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.obreno.pims.core.callbacks.MMXCEADestinationSentCallback
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback
import com.obreno.pims.core.callbacks.O2CCallback
import com.obreno.pims.core.callbacks.UVSCallback
import com.obreno.pims.core.model.CarKeyStatus
import com.obreno.pims.core.model.CheckCarKey
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

/**
 * Holds the application Context that each service manager below is built with. The class is open,
 * and getBrand is its only open member, so a subclass can replace that getter and nothing else.
 */
open class PIMSCoreManager(
    private val context: Context
) {

    /**
     * Resolved on first access through AuthentManager.getInstance(), so no authent work happens
     * until an authentication method is called. Every authentication method below goes through
     * this one reference.
     */
    private val authentManager: IAuthentManager by lazy {
        AuthentManager.getInstance()
    }

    /**
     * Manages Car Key features
     */
    private var carKeyManager: CarKeyManager? = null

    /**
     * MMXCEA Navigation manager
     */
    private var mmxCeaNavigationManager: IMMXCEANavigationManager? = null

    /**
     * User Vehicle Steps Manager
     */
    private var uvsManager: UserVehicleStepsManager? = null

    /**
     * Assigned only by configureLRR. If the instance lookup there yields null, this stays null and
     * the LRR methods keep reporting LRRError.NotConfigured.
     */
    private var longRangeRemote: LongRangeRemote? = null

    /** O2C **/
    private var o2CCallback: O2CCallback? = null
    /**
     * Built by initO2C and given o2CManagerCallback at creation, so the O2C library reaches
     * o2CCallback only through that forwarding object.
     */
    private var o2CManager: O2CManager? = null

    /**
     * Forwards the O2C manager events to the registered [O2CCallback].
     */
    private var o2CManagerCallback: O2CManagerCallback = object : O2CManagerCallback {
        // Each override reads o2CCallback when the event arrives, not when the manager was
        // created. Replacing the callback through setO2CManagerCallback therefore redirects later
        // events without rebuilding the O2C manager. While o2CCallback is null, events are
        // dropped.
        override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation?) {
            o2CCallback?.onChangeO2CVehicleStatus(vehicle)
        }

        override fun onLooseO2CDongleConnection() {
            o2CCallback?.onLooseO2CDongleConnection()
        }

        override fun onO2CVehicleCannotCharge() {
            o2CCallback?.onO2CVehicleCannotCharge()
        }

        // Errors follow the same rule as the other events: with no registered O2CCallback, the
        // error is discarded rather than stored.
        override fun onReceiveError(error: O2CError) {
            o2CCallback?.onReceiveError(error)
        }

        override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation?) {
            o2CCallback?.onUpdateO2CVehicleInformation(vehicle)
        }
    }

    /**
     * Configures the [IAuthentManager] instance with the given parameters.
     */
    fun configureAuthentManager(
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String
    ) {
        verbose("configureAuthentManager")
        // Passes this class's own context field into the authent manager. getContext later reads
        // the context back from the authent manager, not from this field.
        authentManager.configureAuthentManager(
            context,
            environment,
            url,
            brand,
            clientId,
            clientSecret
        )
    }

    fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("configureStrongAuthWith")
        // The caller's callback is not given to the authent manager directly; it is wrapped in a
        // strong-auth configuration adapter that turns the library result into the
        // AuthentManagerCallback<Unit> shape.
        authentManager.configureStrongAuthWith(
            iwServerUrl,
            iwMacId,
            PIMSCoreManagerConfigureStrongAuthCallback(
                callback
            )
        )
    }

    /**
     * Authenticates the user by the given [login] & [password].
     */
    fun authenticateUser(login: String?, password: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("authenticateUser")
        // Login and password may be null and are forwarded unchanged; no check happens in this
        // class, so any null handling is up to the authent manager.
        authentManager.authenticateUser(login, password, PIMSCoreManagerAuthenticateUserCallback(callback))
    }

    /**
     * The logout method to disconnect the user.
     */
    fun logout(callback: AuthentManagerCallback<Unit>) {
        verbose("logout")
        authentManager.logout(PIMSCoreManagerLogoutCallback(callback))
    }

    /**
     * Gets the CVS token.
     */
    fun getCVSToken(callback: AuthentManagerCallback<String>) {
        verbose("getCVSToken")
        // Token and identifier getters share one pattern: log, then pass a String-typed adapter
        // around the caller's callback, so the value arrives asynchronously and nothing is
        // returned here.
        authentManager.getCVSToken(PIMSCoreManagerGetCVSTokenCallback(callback))
    }

    /**
     * Gets the ID token.
     */
    fun getIDToken(callback: AuthentManagerCallback<String>) {
        verbose("getIDToken")
        authentManager.getIDToken(PIMSCoreManagerGetIdTokenCallback(callback))
    }

    /**
     * Gets the customer ID.
     */
    fun getCustomerID(callback: AuthentManagerCallback<String>) {
        verbose("getCustomerID")
        authentManager.getCustomerID(PIMSCoreManagerGetCustomerIdCallback(callback))
    }

    fun requestSmsCodeForNumberCertification(
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("requestSmsCodeForNumberCertification")
        // The phone number may be null and is forwarded as is. The SMS code sent by this request
        // is what validatePhoneNumber and updateTrustedPhoneNumber take as their smsCode argument.
        authentManager.requestSmsCodeForNumberCertification(
            phoneNumber,
            PIMSCoreManagerRequestSmsCodeForNumberCertificationCallback(callback)
        )
    }

    fun validatePhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("validatePhoneNumber")
        // Takes the SMS code and the phone number together, so the number being validated is
        // supplied again rather than remembered from the request step.
        authentManager.validatePhoneNumber(
            smsCode,
            phoneNumber,
            ValidatePhoneNumberCallback(callback)
        )
    }

    fun getTrustedPhoneNumber(callback: AuthentManagerCallback<String>) {
        verbose("getTrustedPhoneNumber")
        authentManager.getTrustedPhoneNumber(PIMSCoreManagerGetTrustedPhoneNumberCallback(callback))
    }

    fun updateTrustedPhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("updateTrustedPhoneNumber")
        // Same argument shape as validatePhoneNumber, but routed to the trusted-number update with
        // its own adapter.
        authentManager.updateTrustedPhoneNumber(
            smsCode,
            phoneNumber,
            UpdateTrustedPhoneNumberCallback(callback)
        )
    }

    fun requestSMSCodeForPhoneEnrollment(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForPhoneEnrollment")
        // Takes no phone number, unlike requestSmsCodeForNumberCertification, so the target number
        // is decided inside the authent manager.
        authentManager.requestSMSCodeForPhoneEnrolment(PIMSCoreManagerRequestSMSCodeForPhoneEnrollmentCallback(callback))
    }

    fun requestSMSCodeForResetPin(callback: AuthentManagerCallback<Unit>) {
        verbose("requestSMSCodeForResetPin")
        authentManager.requestSMSCodeForResetPin(PIMSCoreManagerRequestSMSCodeForResetPinCallback(callback))
    }

    /**
     * Deletes the strong authentication user account.
     */
    fun strongAuthDeleteUserAccount(callback: AuthentManagerCallback<Unit>) {
        verbose("strongAuthDeleteUserAccount")
        authentManager.strongAuthDeleteUserAccount(PIMSCoreManagerStrongAuthDeleteUserAccountCallback(callback))
    }

    /**
     * Check if account is locked
     */
    fun isAccountLocked(callback: AuthentManagerCallback<AMLockedStatus>) {
        verbose("isAccountLocked")
        // The result type is AMLockedStatus rather than Boolean, so the adapter delivers a status
        // value instead of a yes/no answer.
        authentManager.isAccountLocked(PIMSCoreManagerIsAccountLockedCallback(callback))
    }

    /**
     * Launches the activation process for the user with the given [activationCode].
     */
    fun strongAuthActivation(
        activationCode: String?,
        callback: AuthentManagerCallback<AMEnrolledStatus>
    ) {
        verbose("strongAuthActivation")
        // Reports an AMEnrolledStatus on success. strongAuthFinalizeActivation below is the call
        // that then sets the PIN for the activated user.
        authentManager.strongAuthActivation(
            activationCode,
            PIMSCoreManagerStrongAuthActivationCallback(callback)
        )
    }

    /**
     * Finalize activation process for user with new PINCode.
     */
    fun strongAuthFinalizeActivation(pinCode: String?, callback: AuthentManagerCallback<Unit>) {
        verbose("strongAuthFinalizeActivation")
        authentManager.strongAuthFinalizeActivation(
            pinCode,
            PIMSCoreManagerStrongAuthFinalizeActivationCallback(callback)
        )
    }

    fun getOTPCode(callback: AuthentManagerCallback<String>) {
        verbose("getOTPCode")
        // Two OTP paths exist: this one takes no PIN, while getOTPCodeWithPin forwards a PIN. Both
        // deliver the code as a String through their own adapters.
        authentManager.getOTPCode(PIMSCoreManagerGetOtpCodeCallback(callback))
    }

    fun getOTPCodeWithPin(pinCode: String?, callback: AuthentManagerCallback<String>) {
        verbose("getOTPCodeWithPin")
        authentManager.getOTPCodeWithPin(pinCode, PIMSCoreManagerGetOtpCodeWithPinCallback(callback))
    }

    fun strongauthChangePinCode(
        oldPinCode: String?,
        newPinCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("strongauthChangePinCode")
        // Both the old and the new PIN are forwarded as given, and either may be null.
        authentManager.strongauthChangePinCode(
            oldPinCode,
            newPinCode,
            PIMSCoreManagerStrongauthChangePinCodeCallback(callback)
        )
    }

    fun strongauthResetPin(
        newPinCode: String?,
        resetCode: String?,
        callback: AuthentManagerCallback<Unit>
    ) {
        verbose("strongauthResetPin")
        // Resets the PIN from a reset code instead of the old PIN. requestSMSCodeForResetPin is
        // the call that asks for an SMS code for this flow.
        authentManager.strongauthResetPin(
            newPinCode,
            resetCode,
            StrongauthResetPinCallback(callback)
        )
    }

    /**
     * Check if Device is already activate by strong Authent
     * Only in case of use of StrongAuthent
     * @return true if device is successfully activated, otherwise false
     */
    @Deprecated(
        "",
        ReplaceWith("isDeviceActivated(callback: AuthentManagerCallback<Boolean>)"),
        DeprecationLevel.WARNING
    )
    fun isDeviceActivated(): Boolean {
        verbose("isDeviceActivated")
        // Answers synchronously from the authent manager. The callback overload below replaces it
        // and hands the answer over asynchronously.
        return authentManager.isDeviceActivated()
    }

    /**
     * Check if Device is already activate by strong Authent
     * Only in case of use of StrongAuthent
     */
    fun isDeviceActivated(callback: AuthentManagerCallback<Boolean>) {
        verbose("isDeviceActivated")
        authentManager.isDeviceActivated(PIMSCoreManagerIsDeviceActivatedCallback(callback))
    }

    /**
     * Check if pin code already defined.
     */
    fun strongAuthIsPinAlreadyDefined(): Boolean {
        verbose("strongAuthIsPinAlreadyDefined")
        // Synchronous; no callback overload exists, so the answer comes straight from the authent
        // manager on the calling thread.
        return authentManager.strongAuthIsPinAlreadyDefined()
    }

    /**
     * Gets the context.
     */
    fun getContext(): Context? {
        verbose("getContext")
        // Returns the authent manager's context, which may differ from this class's context field
        // until configureAuthentManager has passed that field in.
        return authentManager.context
    }

    /**
     * Gets the brand
     */
    open fun getBrand(): Brand? {
        verbose("getBrand")
        // Read straight from the authent manager each time; nothing is cached here.
        return authentManager.brand
    }

    /**
     * Gets the base url string
     */
    fun getBaseUrl(): String? {
        verbose("getBaseUrl")
        return authentManager.baseUrl
    }

    /**
     * Gets the clientId string
     */
    fun getClientId(): String? {
        verbose("getClientId")
        return authentManager.clientId
    }

    /**
     * Gets the clientSecret string
     */
    fun getClientSecret(): String? {
        verbose("getClientSecret")
        return authentManager.clientSecret
    }

    /**
     * Returns the current logged userLogin of the session.
     */
    fun getUserLogin(): String? {
        verbose("getUserLogin")
        return authentManager.userLogin
    }

    fun getScopeCVS(): String? {
        verbose("getScopeCVS")
        // getScopeCVS and setScopeCVS read and write the authent manager's scopeCVS property
        // directly, so a value set here is what later authent calls see.
        return authentManager.scopeCVS
    }

    fun setScopeCVS(scope: String?) {
        verbose("setScopeCVS")
        authentManager.scopeCVS = scope
    }

    fun getAuthentManagerVersion(): String {
        // Static lookup on AuthentManager, so it works before any configuration and does not touch
        // the lazy field.
        return AuthentManager.getVersion()
    }

    /*****************************************************************
     *                                                               *
     *                             CAR KEY                           *
     *                                                               *
     *****************************************************************/

    fun initCarKey(environment: CarKeyEnvironment) {
        verbose("initCarKey")
        // Builds a new CarKeyManager on every call and replaces any existing one.
        carKeyManager = CarKeyManager(context, environment)
    }

    fun configure(environment: CarKeyEnvironment) {
        verbose("configure")
        // The manager is created only when missing. On the first call, for example with
        // environment E1, it is built with E1 and then configured with E1. A later call with E2
        // keeps the manager built with E1 and only passes E2 to configure.
        if (carKeyManager == null) {
            initCarKey(environment)
        }

        carKeyManager?.configure(environment)
    }

    fun checkCarKey(vin: String, xTransactionId: String, callback: CarKeyCallback<CheckCarKey>) {
        verbose("checkCarKey")
        // When no manager exists, the failure goes to the callback and the safe call below becomes
        // a no-op, so the callback gets exactly one answer in either case.
        if (carKeyManager == null) {
            val error = CarKeyError.NotConfigured
            warning("checkCarKey", "$error")
            callback.onFailure(error)
        }
        carKeyManager?.checkCarKey(
            vin,
            xTransactionId,
            PIMSCoreManagerCheckCarKeyCallback(callback)
        )
    }

    fun getCarKeyStatus(xTransactionId: String, callback: CarKeyCallback<CarKeyStatus>) {
        verbose("getCarKeyStatus")
        // Same not-configured handling as checkCarKey: one onFailure call, then the safe call
        // below is skipped.
        if (carKeyManager == null) {
            val error = CarKeyError.NotConfigured
            warning("checkCarKey", "$error")
            callback.onFailure(error)
        }
        carKeyManager?.getCarKeyStatus(xTransactionId, PIMSCoreManagerGetCarKeyStatusCallback(callback))
    }

    fun getCarKeyVersion(): String {
        // Read from CarKeyManager's companion, so it needs no initCarKey call.
        return CarKeyManager.version
    }

    /*****************************************************************
     *                                                               *
     *                             LONG RANGE REMOTE                 *
     *                                                               *
     *****************************************************************/

    fun configureLRR(environment: Environment) {
        verbose("configureLRR")
        // The safe call inside apply shows that getInstance() may yield null. In that case
        // configure is skipped and longRangeRemote is set to null.
        longRangeRemote = LongRangeRemote.getInstance().apply {
            this?.configure(context, environment)
        }
    }

    fun configureLRRVin(vin: String, callback: LongRangeRemoteCallback<Unit>) {
        verbose("configureVin")
        // Every LRR method below starts with this null check, so the NotConfigured failure comes
        // back synchronously, before any LRR work.
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.configureVin(vin, PIMSCoreManagerConfigureLRRVinCallback(callback))
        }
    }

    fun configurePolling(delay: Int, timeout: Int, callback: LRRConfigurationCallback) {
        verbose("configurePolling")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // Success is reported right after configurePolling returns, so it confirms only that
            // the call was made, not any answer from the vehicle side.
            longRangeRemote?.configurePolling(delay, timeout)
            callback.onSuccess()
        }
    }

    fun getLRRVersion(): String? {
        // Unlike the other version getters, this one is read from the instance, so it is null
        // until configureLRR has produced one.
        return longRangeRemote?.version
    }

    fun getPollingDelay(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingDelay")
        // Not configured: the callback gets onFailure and the method returns null. Configured: the
        // callback is not called at all, and only the returned value carries the delay.
        val delay: Int? = if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            null
        } else {
            longRangeRemote?.getPollingDelay()
        }
        return delay
    }

    fun getPollingTimeout(callback: LRRConfigurationCallback): Int? {
        verbose("getPollingTimeout")
        val timeout: Int? = if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            null
        } else {
            // onSuccess fires before the timeout is read, so a listener runs before the caller
            // receives the return value.
            callback.onSuccess()
            longRangeRemote?.getPollingTimeout()
        }
        return timeout
    }

    /**
     * Get Live Energy Vehicle information
     */
    fun getLEVInformation(callback: LRRVehicleInformationCallback) {
        verbose("getLEVInformation")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.getLEVInformation(GetLEVInformationCallback(callback))
        }
    }

    /**
     * Refreshes Live Energy Vehicle information without forcing a wake-up.
     */
    @Deprecated("This method is deprecated", ReplaceWith("refreshLEVInformation(forceWakeup: Boolean, callback: LRRVehicleInformationCallback)"), DeprecationLevel.WARNING)
    fun refreshLEVInformation(callback: LRRVehicleInformationCallback) {
        // Forwards with forceWakeup set to false, so it behaves exactly like the two-argument
        // overload without waking the vehicle.
        refreshLEVInformation(false, callback)
    }

    /**
     * Refreshes Live Energy Vehicle information, waking the vehicle up if [forceWakeup] is set.
     */
    fun refreshLEVInformation(forceWakeup: Boolean, callback: LRRVehicleInformationCallback) {
        verbose("refreshLEVInformation", "forceWakeup: ${forceWakeup}")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // forceWakeup is passed through unchanged; it is also written to the verbose log
            // above.
            longRangeRemote?.refreshLEVInformation(forceWakeup, RefreshLEVInformationCallback(callback))
        }
    }

    fun logoutLRR(callback: LRRLogoutCallback) {
        verbose("logoutLRR")
        // Uses onError instead of onFailure, because LRRLogoutCallback is a library type rather
        // than one of this module's callback interfaces. The early return keeps the call below
        // from running.
        if (longRangeRemote == null) {
            callback.onError(LRRError.NotConfigured)
            return
        }
        // logout itself answers the callback.
        longRangeRemote?.logout(callback)
    }

    fun subscribeToLRRNotifications(notification: Byte, callback: LongRangeRemoteCallback<Unit>) {
        verbose("")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // The notification is a raw Byte, passed on untouched. unsubscribeToLRRNotifications
            // takes the same Byte form, while isSubscribedToNotification takes an LRRNotification.
            longRangeRemote?.subscribeToLRRNotifications(
                notification,
                SubscribeToLRRNotificationsCallback(callback)
            )
        }
    }

    fun configureChargingThreshold(threshold: Int, callback: LRRConfigurationCallback) {
        verbose("configureChargingThreshold")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // Like configurePolling, the threshold is applied and success is reported
            // synchronously; no range check on the threshold happens here.
            longRangeRemote?.configureChargingThreshold(threshold)
            callback.onSuccess()
        }
    }

    fun unsubscribeToLRRNotifications(notification: Byte, callback: LRRConfigurationCallback) {
        verbose("unsubscribeToLRRNotifications")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // Success is reported right after the call returns; unlike subscribing, no adapter is
            // involved.
            longRangeRemote?.unsubscribeToLRRNotifications(notification)
            callback.onSuccess()
        }
    }

    fun setProcessCallback(callback: LRROperationCallback) {
        verbose("setProcessCallback")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // The caller's callback is handed to the LRR instance as is, so later process events
            // go straight to it. On the configured path this method itself reports nothing.
            longRangeRemote?.setProcessCallback(callback)
        }
    }

    /**
     * Remote Doors
     */
    fun sendDoorsCommand(action: DoorsAction?, callback: LRRCommandCallback<Any>) {
        verbose("sendDoorsCommand")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // The action may be null and is forwarded unchanged. The command result comes back
            // through the doors adapter as LRRCommandCallback<Any>.
            longRangeRemote?.sendDoorsCommand(action, PIMSCoreManagerSendDoorsCommandCallback(callback))
        }
    }

    fun sendHornCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendHornCommand")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.sendHornCommand(PIMSCoreManagerSendHornCommandCallback(callback))
        }
    }

    fun sendWarningCommand(callback: LRRCommandCallback<Any>) {
        verbose("sendWarningCommand")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            longRangeRemote?.sendWarningCommand(PIMSCoreManagerSendWarningCommandCallback(callback))
        }
    }

    fun scheduleDeferredChargeTime(
        nextDeferredChargingDate: String?,
        startNow: Boolean,
        checkStartCharge: Boolean,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("scheduleDeferredChargeTime")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // All three scheduling values, including the nullable date string, are forwarded
            // unparsed; any format rules belong to the LRR library.
            longRangeRemote?.scheduleDeferredChargeTime(
                nextDeferredChargingDate,
                startNow,
                checkStartCharge,
                PIMSCoreManagerScheduleDeferredChargeTimeCallback(callback)
            )
        }
    }

    /**
     * Start Charging
     */
    fun scheduleImmediateCharging(startNow: Boolean, callback: LRRCommandCallback<Any>) {
        verbose("scheduleImmediateCharging")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // startNow is the only parameter; the charging result arrives through its own adapter.
            longRangeRemote?.scheduleImmediateCharging(startNow, PIMSCoreManagerScheduleImmediateChargingCallback(callback))
        }
    }

    /**
     * Precondition
     */
    fun schedulePrecond(
        startNow: Boolean,
        precondInformation: LRRPrecondInformation?,
        callback: LRRCommandCallback<Any>
    ) {
        verbose("schedulePrecond")
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
        } else {
            // precondInformation may be null and is forwarded as given together with startNow.
            longRangeRemote?.schedulePrecond(startNow, precondInformation, PIMSCoreManagerSchedulePrecondCallback(callback))
        }
    }

    fun isSubscribedToNotification(
        lrrNotification: LRRNotification?,
        callback: LRRConfigurationCallback
    ): Boolean? {
        // Returns null when not configured. When configured, onSuccess fires before the
        // subscription query runs, so the callback does not reflect the query's answer.
        if (longRangeRemote == null) {
            callback.onFailure(LRRError.NotConfigured)
            return null
        }
        callback.onSuccess()
        return longRangeRemote?.isSubscribedToNotification(lrrNotification)
    }

    /*****************************************************************
     *                                                               *
     *                             MMXCEA NAVIGATION                 *
     *                                                               *
     *****************************************************************/

    fun initMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        // Builds a new navigation manager on every call and replaces any existing one.
        mmxCeaNavigationManager = MMXCEANavigationManager(context, environment)
    }

    fun configureMMXCEANavigation(environment: MMXCEANavigationEnvironment) {
        verbose("configure")
        // Same create-if-missing rule as the car key configure: an existing manager keeps the
        // environment it was built with, and only configure sees the new one.
        if (mmxCeaNavigationManager == null) {
            initMMXCEANavigation(environment)
        }

        mmxCeaNavigationManager?.configure(environment)
    }

    @Deprecated(
        "",
        ReplaceWith("getCoordinates(text : String, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>)")
    )
    fun getCoordinates(intent: Intent, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) {
        verbose("getCoordinates")
        // Each navigation method creates a fresh MMXCEANavigationError.NotConfigured() instance,
        // logs it and returns early, so the safe call below never runs on the failure path.
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("getCoordinates", "$error")
            callback.onFailure(error)
            return
        }
        // Intent-based variant; its result adapter is a twin of the text-based overload's.
        mmxCeaNavigationManager?.getCoordinates(intent, PIMSCoreManagerGetCoordinatesFromIntentCallback(callback))
    }

    fun getCoordinates(text: String, callback: MMXCEANavigationCallback<MMXCEANavigationLocation>) {
        verbose("getCoordinates")
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("getCoordinates", "$error")
            callback.onFailure(error)
            return
        }
        // Text-based lookup: the free text goes to the navigation manager, and the location comes
        // back through the text adapter.
        mmxCeaNavigationManager?.getCoordinates(text, PIMSCoreManagerGetCoordinatesFromTextCallback(callback))
    }

    @Deprecated(
        "",
        ReplaceWith("fun sendDestination(vin: String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEANavigationCallback<MMXCEANavigationStatus>)")
    )
    fun sendDestination(
        vin: String,
        intent: Intent,
        preserve: Boolean,
        callback: MMXCEANavigationCallback<MMXCEANavigationStatus>
    ) {
        verbose("sendDestination")
        // Not-configured handling matches getCoordinates: one warning, one onFailure call, then an
        // early return.
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("sendDestination", "$error")
            callback.onFailure(error)
            return
        }
        mmxCeaNavigationManager?.sendDestination(vin, intent, preserve, PIMSCoreManagerSendDestinationFromIntentCallback(callback))
    }

    fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEANavigationCallback<MMXCEANavigationStatus>
    ) {
        verbose("sendDestination")
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("sendDestination", "$error")
            callback.onFailure(error)
            return
        }
        // Location-based variant; its result adapter is a twin of the intent-based overload's.
        mmxCeaNavigationManager?.sendDestination(vin, destination, preserve, PIMSCoreManagerSendDestinationFromLocationCallback(callback))
    }

    fun getPrivacy(vin: String, callback: MMXCEANavigationCallback<MMXCEANavigationPrivacy>) {
        verbose("getPrivacy")
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("getPrivacy", "$error")
            callback.onFailure(error)
            return
        }
        // Privacy is looked up per VIN; the result type is MMXCEANavigationPrivacy.
        mmxCeaNavigationManager?.getPrivacy(vin, PIMSCoreManagerGetPrivacyCallback(callback))
    }

    fun getStoredDestination(callback: MMXCEANavigationCallback<List<MMXCEANavigationStoredLocation>>) {
        verbose("getStoredDestination")
        if (mmxCeaNavigationManager == null) {
            val error = MMXCEANavigationError.NotConfigured()
            warning("getStoredDestination", "$error")
            callback.onFailure(error)
            return
        }
        // The stored destinations arrive as a List<MMXCEANavigationStoredLocation> through the
        // adapter; this call takes no VIN.
        mmxCeaNavigationManager?.getStoredDestination(PIMSCoreManagerGetStoredDestinationCallback(callback))
    }

    fun clearMMXCEANavigationData() {
        verbose("clearData")
        // With no manager, this only logs a warning. There is no callback, so the caller gets no
        // signal that nothing was cleared.
        if (mmxCeaNavigationManager == null) {
            warning("clearDataMMXCEANavigation", "${MMXCEANavigationError.NotConfigured()}")
            return
        }
        mmxCeaNavigationManager?.clearData()
    }

    fun setDestinationSentCallback(callback: MMXCEADestinationSentCallback<MMXCEANavigationLocation>) {
        verbose("setDestinationSentCallback")
        // With no manager, the callback is not registered and is not kept for later, so it must be
        // set again after configureMMXCEANavigation.
        if (mmxCeaNavigationManager == null) {
            warning("sendDestination", "${MMXCEANavigationError.NotConfigured()}")
            return
        }
        mmxCeaNavigationManager?.setOnStoredDestinationSentCallback(PIMSCoreManagerSetDestinationSentCallback(callback))
    }

    fun allowService(enabled: Boolean) {
        verbose("setDestinationSentCallback", "enabled :$enabled")
        // No null check or warning here: before configuration, the flag is dropped without notice.
        // setMMXCEADeviceConnected below behaves the same way.
        mmxCeaNavigationManager?.setAllowService(enabled)
    }

    fun setMMXCEADeviceConnected(enabled: Boolean) {
        verbose("setDeviceConnected", "enabled :$enabled")
        mmxCeaNavigationManager?.setDeviceConnected(enabled)
    }

    /*****************************************************************
     *                                                               *
     *                             O2C                               *
     *                                                               *
     *****************************************************************/

    @Deprecated(
        "Use the new initO2C() method",
        ReplaceWith("initO2C(callback: O2CCallback?)", "com.obreno.pims.core.managers"),
        DeprecationLevel.WARNING
    )
    fun initO2C(activity: Activity, callback: O2CCallback?) {
        // The activity argument is ignored; only the callback is passed on to the context-based
        // initO2C.
        initO2C(callback)
    }

    fun initO2C(callback: O2CCallback?) {
        // Every call creates a new O2C manager bound to the shared forwarding listener, replacing
        // the reference. The callback is stored afterwards, so events are forwarded only once
        // o2CCallback is set.
        o2CManager = O2CManagerFactory.create(context, o2CManagerCallback)
        o2CCallback = callback
    }

    fun setO2CManagerCallback(callback: O2CCallback) {
        verbose("setO2CManagerCallback")
        // The callback is stored even when no manager exists. A later initO2C overwrites it with
        // the callback passed there, which may be null.
        if (o2CManager == null) {
            warning("setO2CManagerCallback", "O2C not configured")
        }
        o2CCallback = callback
    }

    fun startO2CService(vin: String) {
        verbose("startO2CService")
        // The warning fires if either piece is missing. The service still starts whenever the
        // manager exists, even with no callback set.
        if (o2CManager == null || o2CCallback == null) {
            warning("startO2CService", "O2C not configured")
        }
        o2CManager?.startService(vin)
    }

    fun startO2CService() {
        verbose("startO2CService")
        // Stricter than the VIN overload: the service starts only when both the manager and the
        // callback are present; otherwise only a warning is logged.
        if (o2CManager != null && o2CCallback != null) {
            o2CManager?.startService()
            return
        }
        warning("startO2CService", "O2C not configured")
    }

    fun stopO2CService() {
        verbose("stopO2CService")
        // The O2C methods from here on warn when the manager is missing, and then their safe call
        // does nothing or returns null.
        if (o2CManager == null) {
            warning("stopO2CService", "O2C not configured")
        }
        o2CManager?.stopService()
    }

    fun clearO2CData() {
        verbose("clearO2CData")
        if (o2CManager == null) {
            warning("clearO2CData", "O2C not configured")
        }
        o2CManager?.clearData()
    }

    fun clearO2CData(vin: String) {
        verbose("clearO2CData", "vin: $vin")
        if (o2CManager == null) {
            warning("clearO2CData", "O2C not configured")
        }
        // Clears data for one VIN; the overload above clears data without a VIN.
        o2CManager?.clearData(vin)
    }

    fun hasDongle(): Boolean? {
        verbose("hasDongle")
        if (o2CManager == null) {
            warning("hasDongle", "O2C not configured")
        }
        // Returns null, not false, when O2C is not initialised, so callers can tell "no manager"
        // from "no dongle".
        return o2CManager?.hasDongle()
    }

    fun isO2CServiceStarted(): Boolean? {
        verbose("isO2CServiceStarted")
        if (o2CManager == null) {
            warning("isO2CServiceStarted", "O2C not configured")
        }
        return o2CManager?.isServiceStarted()
    }

    fun setO2CScanTimeout(timeout: Long) {
        verbose("setO2CScanTimeout")
        if (o2CManager == null) {
            warning("setO2CScanTimeout", "O2C not configured")
        }
        // The timeout is a Long passed through unchanged; no unit conversion or bounds check
        // happens here.
        o2CManager?.setScanTimeout(timeout)
    }

    fun setO2CLooseConnectionTimeout(timeout: Long) {
        verbose("setO2CLooseConnectionTimeout")
        if (o2CManager == null) {
            warning("setO2CLooseConnectionTimeout", "O2C not configured")
        }
        o2CManager?.setLooseConnectionTimeout(timeout)
    }

    fun setO2CChangeStatusDelay(delay: Long) {
        verbose("setO2CChangeStatusDelay")
        if (o2CManager == null) {
            warning("", "O2C not configured")
        }
        o2CManager?.setChangeStatusDelay(delay)
    }

    fun getO2CLastVehicleInformation(): O2CVehicleInformation? {
        verbose("getO2CLastVehicleInformation")
        if (o2CManager == null) {
            warning("getO2CLastVehicleInformation", "O2C not configured")
        }
        // Returns the manager's last stored vehicle information, or null when no manager exists.
        return o2CManager?.getLastVehicleInformation()
    }

    fun getO2CSavedVIN(): String? {
        verbose("getO2CSavedVIN")
        if (o2CManager == null) {
            warning("getO2CSavedVIN", "O2C not configured")
        }
        return o2CManager?.getSavedVIN()
    }

    fun configureO2CLogLevel(level: O2CLogLevel) {
        verbose("configureO2CLogLevel")
        if (o2CManager == null) {
            warning("configureO2CLogLevel", "O2C not configured")
        }
        o2CManager?.configureLogLevel(level)
    }

    fun getO2CVersion(): String {
        // Static lookup on O2CManager, so it works before initO2C.
        return O2CManager.getVersion()
    }

    /*****************************************************************
     *                                                               *
     *                             USER VEHICLE STEPS                *
     *                                                               *
     *****************************************************************/

    fun initUVS(configuration: UVSConfiguration) {
        // Builds a new UVS manager from the configuration on every call, replacing any existing
        // one.
        uvsManager = UserVehicleStepsFactory.create(context, configuration)
    }

    fun getStepStatusByCarAssociationId(
        carAssociationId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByCarAssociationId")
        // The UVS methods share the car key pattern: onFailure is sent without returning, and the
        // safe call below is then skipped because the field is still null.
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepStatusByCarAssociationId", "$error")
            callback.onFailure(error)
        }
        uvsManager?.getStepStatusByCarAssociationId(
            carAssociationId,
            resetSteps,
            PIMSCoreManagerGetStepStatusByCarAssociationIdCallback(callback)
        )
    }

    fun getStepStatusByCarAssociationId(
        xTransactionId: String,
        carAssociationId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByCarAssociationId")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepStatusByCarAssociationId", "$error")
            callback.onFailure(error)
        }
        // The transaction-id overloads use separate adapters from their plain counterparts and
        // pass xTransactionId first.
        uvsManager?.getStepStatusByCarAssociationId(
            xTransactionId,
            carAssociationId,
            resetSteps,
            PIMSCoreManagerGetStepStatusByCarAssociationIdWithTransactionIdCallback(callback)
        )
    }

    fun getStepStatusByServiceIds(
        services: List<String>,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByServiceIds")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepStatusByServiceIds", "$error")
            callback.onFailure(error)
        }
        // The service id list is forwarded as given, including when it is empty.
        uvsManager?.getStepStatusByServiceIds(
            services,
            resetSteps,
            PIMSCoreManagerGetStepStatusByServiceIdsCallback(callback)
        )
    }

    fun getStepStatusByServiceIds(
        xTransactionId: String,
        services: List<String>,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepStatusByServiceIds")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepStatusByServiceIds", "$error")
            callback.onFailure(error)
        }
        uvsManager?.getStepStatusByServiceIds(
            xTransactionId,
            services,
            resetSteps,
            PIMSCoreManagerGetStepStatusByServiceIdsWithTransactionIdCallback(callback)
        )
    }

    fun getStepsById(
        xTransactionId: String,
        stepsId: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepsById")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepsById", "$error")
            callback.onFailure(error)
        }
        // Looks up steps by id and always takes a transaction id; there is no overload without
        // one.
        uvsManager?.getStepsById(
            xTransactionId,
            stepsId,
            resetSteps,
            PIMSCoreManagerGetStepsByIdCallback(callback)
        )
    }

    fun getStepsForVin(vin: String, resetSteps: Boolean, callback: UVSCallback<Steps>) {
        verbose("getStepsForVin")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepsForVin", "$error")
            callback.onFailure(error)
        }
        uvsManager?.getStepsForVin(vin, resetSteps, PIMSCoreManagerGetStepsForVinCallback(callback))
    }

    fun getStepsForVin(
        xTransactionId: String,
        vin: String,
        resetSteps: Boolean,
        callback: UVSCallback<Steps>
    ) {
        verbose("getStepsForVin")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getStepsForVin", "$error")
            callback.onFailure(error)
        }
        uvsManager?.getStepsForVin(xTransactionId, vin, resetSteps, PIMSCoreManagerGetStepsForVinWithTransactionIdCallback(callback))
    }

    fun uvsLogout(callback: UVSCallback<Unit>) {
        // Not logged through verbose, unlike the other UVS calls. Success is reported
        // synchronously right after logout() returns.
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("uvsLogout", "$error")
            callback.onFailure(error)
        } else {
            uvsManager?.logout()
            callback.onSuccess(Unit)
        }
    }

    fun getFDSForVin(vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVin")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getFDSForVin", "$error")
            callback.onFailure(error)
        }
        // The result is a List<Service> rather than Steps, delivered through its own adapter.
        uvsManager?.getFDSForVin(vin, PIMSCoreManagerGetFdsForVinCallback(callback))
    }

    fun getFDSForVin(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        verbose("getFDSForVin")
        if (uvsManager == null) {
            val error = UVSError.NotConfigured
            warning("getFDSForVin", "$error")
            callback.onFailure(error)
        }
        uvsManager?.getFDSForVin(xTransactionId, vin, PIMSCoreManagerGetFdsForVinWithTransactionIdCallback(callback))
    }

    fun getUVSVersion(): String {
        // Read from UserVehicleStepsFactory, so it needs no initUVS call.
        return UserVehicleStepsFactory.version
    }
}
