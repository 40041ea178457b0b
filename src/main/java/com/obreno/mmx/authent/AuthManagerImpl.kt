/*
 * Implements IAuthentManager on top of two back ends: an authentUI object that supplies CVS
 * tokens, ID tokens, the customer ID and stored credentials, and a StrongAuthManager that handles
 * SMS, phone number, activation, OTP and PIN work. A configureAuthentManager overload must run
 * first; it stores context, url, brand and client credentials, creates the storage helper and
 * authentUI, and records whether basic CVS auth is usable. configureStrongAuthWith then asks
 * authentUI for the customer ID and creates strongAuthManager only when that succeeds. Each
 * operation checks its callback and inputs, runs checkRequired for its prerequisites, and, for
 * server-side strong-auth calls, first fetches a CVS token and passes it to strongAuthManager
 * together with a handler bound to the caller's callback. Failures from either back end reach the
 * caller through toAMError.
 */
package com.obreno.mmx.authent

import android.content.Context
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.callbacks.CustomerIDCallback
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.authent.enums.Required
import com.obreno.mmx.authent.util.AuthFactory
import com.obreno.mmx.authent.util.StorageHelper
import com.obreno.mmx.authent.util.extensions.toAMError
import com.obreno.mmx.authent.util.extensions.toAMLockedStatus
import com.obreno.mmx.authent.util.extensions.toAuthentUIBrand
import com.obreno.mmx.authent.util.extensions.toAuthentUIEnv
import com.obreno.mmx.authent.util.extensions.toBrand
import com.obreno.mmx.authent.util.extensions.toBrandStrong
import com.obreno.mmx.authent.util.extensions.debug
import com.obreno.mmx.authent.util.extensions.verbose
import com.obreno.mmx.authent.util.extensions.warning
import com.obreno.mmx.authent.util.extensions.hide
import com.obreno.mmx.authent.util.extensions.hideAll
import com.obreno.mmx.authent.util.extensions.containsUrl
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.peldeto.mmx.authentication.strongauth.manager.StrongAuthManager
import com.peldeto.mmx.authentication.strongauth.model.SAResult
import java.util.Locale

/**
 * Every collaborator comes from factory. All other fields stay null or false until the configure
 * methods run, and each operation checks them through checkRequired or safe calls before using
 * them.
 */
internal class AuthManagerImpl(private val factory: AuthFactory) : IAuthentManager {
    /**
     * Set by both configureAuthentManager overloads. While it is null, configureStrongAuthWith
     * fails with MissingParams("context").
     */
    override var context: Context? = null
        private set
    /**
     * Null until configureAuthentManager runs. In that case checkRequired returns NotConfigured
     * for BASIC_AUTH_CVS before any request is made.
     */
    private var authentUI: IPimsAuthentUI? = null
    /**
     * Assigned only in the success path of configureStrongAuthWith, and each success replaces the
     * previous instance. checkRequired treats STRONG_AUTH as met exactly when this is non-null.
     */
    internal var strongAuthManager: StrongAuthManager? = null

    /**
     * Read with !! when strong auth is created, so a configure call must have set it before the
     * customer-ID request succeeds. The brand property does not read this field; it reads
     * authentUI.
     */
    private var configuredBrand: Brand? = null
    /**
     * Source of the persisted login: read into login on configure and cleared by logout.
     */
    private var prefsHelper: StorageHelper? = null

    /**
     * Kept exactly as given. baseUrl prefers it over authentUI's URL, and configureStrongAuthWith
     * passes it to createStrongAuth.
     */
    private var url: String? = null
    /**
     * Passed to createStrongAuth. The public clientId property reads authentUI instead of this
     * field.
     */
    private var configuredClientId: String? = null
    private var configuredClientSecret: String? = null
    /**
     * Public and mutable, but every configure call resets it to the fixed three-scope list,
     * overwriting any value set earlier.
     */
    override var scopeCVS: String? = null

    /**
     * Fallback for userLogin when authentUI has no login. It holds the persisted login after
     * configure, or the normalized login from the latest authenticateUser call.
     */
    private var login: String? = null
    /**
     * Set by authenticateUser as received, before any validation runs.
     */
    private var password: String? = null

    /**
     * True only when both clientId and clientSecret passed to configure were non-empty.
     * checkRequired turns false into NotConfigured("BasicAuthCVS").
     */
    private var isBasicAuthCVSConfigured: Boolean = false

    /**
     * Overload without redirect URIs. It repeats the steps of the overload below and differs only
     * in the createPIMSAuthentUI call, so changes to configuration logic must be made in both.
     */
    override fun configureAuthentManager(
        context: Context,
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String
    ) {
        this.context = context
        this.url = url
        this.configuredBrand = brand
        this.configuredClientId = clientId
        this.configuredClientSecret = clientSecret
        this.scopeCVS = "email openid profile"
        // Must be created before the login read further down, which goes through this helper.
        this.prefsHelper = factory.createPreferencesHelper(context)
        // The client credentials pass through hide() before logging; url, environment and brand
        // are logged as given.
        val details = "environment: ${environment}, " +
                "url: $url, " +
                "clientId: ${clientId.hide()}, " +
                "clientSecret: ${clientSecret.hide()}, " +
                "brand: ${brand}"
        verbose("configureAuthentManager", details)
        // Translates this module's environment and brand enums into authentUI's own types, which
        // createPIMSAuthentUI expects.
        val environmentAuthentUI = environment.toAuthentUIEnv()
        val brandAuthentUI = brand.toAuthentUIBrand()

        // The factory receives clientSecret before clientId in this call.
        this.authentUI = factory.createPIMSAuthentUI(context, clientSecret, clientId, environmentAuthentUI, brandAuthentUI)

        // Restores the persisted login so that userLogin has a fallback before any
        // authenticateUser call. If the helper stores none, login becomes null.
        login = prefsHelper?.login

        // Example: clientId "abc" with an empty clientSecret gives false, so every BASIC_AUTH_CVS
        // operation then fails with NotConfigured even though authentUI exists.
        isBasicAuthCVSConfigured = clientId.isNotEmpty() && clientSecret.isNotEmpty()
    }

    /**
     * Same steps as the first overload. The two redirect URIs are used only by createPIMSAuthentUI
     * and are not stored.
     */
    override fun configureAuthentManager(
        context: Context,
        environment: AuthentEnv,
        url: String,
        brand: Brand,
        clientId: String,
        clientSecret: String,
        loginRedirectURI: String,
        webviewsRedirectURI: String
    ) {
        this.context = context
        this.url = url
        this.configuredBrand = brand
        this.configuredClientId = clientId
        this.configuredClientSecret = clientSecret
        this.scopeCVS = "email openid profile"
        this.prefsHelper = factory.createPreferencesHelper(context)
        val details = "environment: ${environment}, " +
                "url: $url, " +
                "clientId: ${clientId.hide()}, " +
                "clientSecret: ${clientSecret.hide()}, " +
                "brand: ${brand}"
        verbose("configureAuthentManager", details)
        val environmentAuthentUI = environment.toAuthentUIEnv()
        val brandAuthentUI = brand.toAuthentUIBrand()

        // The only line that differs from the first overload: it also forwards loginRedirectURI
        // and webviewsRedirectURI.
        this.authentUI = factory.createPIMSAuthentUI(context, clientSecret, clientId, environmentAuthentUI, brandAuthentUI, loginRedirectURI, webviewsRedirectURI)

        login = prefsHelper?.login

        isBasicAuthCVSConfigured = clientId.isNotEmpty() && clientSecret.isNotEmpty()
    }

    /**
     * Checks run in this order: context, login, URL presence, URL shape, and the first failure is
     * reported. After that, the outcome depends on getCustomerID, which in turn requires
     * BASIC_AUTH_CVS.
     */
    override fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callback: ConfigureStrongAuthCallback
    ) {
        // userLogin is read once. This same snapshot is logged, checked for blankness and later
        // passed to createStrongAuth, even if the login changes before the customer ID arrives.
        val login = userLogin
        val details = "iwServerUrl: $iwServerUrl, iwMacId: ${iwMacId.hide()}, login: $login"
        verbose("configureStrongAuthWith", details)

        val mContext = context
        if (mContext == null) {
            warning("configureStrongAuthWith", "context is null")
            callback.onFailure(AMError.MissingParams("context"))
            return
        }

        // A missing login means no user is known yet, so this reports NeedBasicAuth rather than
        // MissingParams.
        if (login.isNullOrBlank()) {
            warning("configureStrongAuthWith", "login is null")
            callback.onFailure(AMError.NeedBasicAuth)
            return
        }

        if (iwServerUrl.isBlank()) {
            warning("configureStrongAuthWith", "iwServerUrl is empty")
            callback.onFailure(AMError.MissingParams("iwServerUrl"))
            return
        }

        // A blank URL has already been reported as MissingParams. Non-blank text rejected by
        // containsUrl is reported here as InvalidParams.
        if (!iwServerUrl.containsUrl()) {
            warning("configureStrongAuthWith", "iwServerUrl is invalid URL")
            callback.onFailure(AMError.InvalidParams("iwServerUrl"))
            return
        }

        // If basic CVS auth is not configured, getCustomerID calls onFailure at once with
        // NotConfigured, and that error is forwarded to callback unchanged.
        this.getCustomerID(object: CustomerIDCallback {
            override fun onSuccess(customerId: String) {
                debug("configureStrongAuthWith::onSuccess", "customerId::$customerId")
                // The fields are read again when the customer ID arrives, not when the call was
                // made, so a configure call in between changes what goes into createStrongAuth.
                val mContext = this@AuthManagerImpl.context
                val mUrl = this@AuthManagerImpl.url
                val mClientId = this@AuthManagerImpl.configuredClientId

                // Precondition: configure has set context, url, clientId and brand. If any of them
                // is null, !! throws here and callback is never called. customerId may be "" when
                // authentUI answered with a null response.
                strongAuthManager = factory.createStrongAuth(mContext!!, mUrl!!, mClientId!!, login, this@AuthManagerImpl.configuredBrand!!.toBrandStrong(), iwServerUrl, iwMacId, customerId)
                callback.onSuccess()
            }
            override fun onFailure(error: AMError) {
                warning("configureStrongAuthWith::onFailure", error.toString())
                callback.onFailure(error)
            }
        })
    }

    override fun authenticateUser(
        login: String?,
        password: String?,
        callback: AMCallback?
    ) {

        val normalizedLogin = login?.trim()?.toLowerCase(Locale.getDefault()) ?: ""
        // Both fields are stored before validation, so even a call that is rejected below replaces
        // the stored login and password.
        this.login = normalizedLogin
        this.password = password

        verbose("authenticateUser", "login: $login")

        // With no callback nothing is reported, but login and password have already been updated.
        if (callback == null) {
            warning("authenticateUser", "callback is null")
            return
        }

        // The configuration check runs before the input checks, so an unconfigured manager reports
        // NotConfigured even when the login and password are blank.
        val requiredFailure = checkRequired(arrayOf(
            Required.BASIC_AUTH_CVS
        ))
        if (requiredFailure != null) {
            callback.onFailure(requiredFailure)
            return
        }

        // Checked after normalization, so a login made only of spaces is reported as missing.
        if (normalizedLogin.isBlank()) {
            warning("authenticateUser", "login is blank")
            callback.onFailure(AMError.MissingParams("login"))
            return
        }

        if (password == null || password.isBlank()) {
            warning("authenticateUser", "password is null")
            callback.onFailure(AMError.MissingParams("password"))
            return
        }
    }

    /**
     * Removes only the persisted login. The in-memory login, password and strongAuthManager are
     * left as they are, so userLogin can still fall back to the in-memory login afterwards.
     */
    override fun logout(callback: LogoutCallback?) {

        verbose("logout")

        prefsHelper?.removeLogin()
    }

    /**
     * Order: callback check, prerequisite check, then an asynchronous token request whose result
     * reaches callback.
     */
    override fun getCVSToken(callback: CVSTokenCallback?) {
        verbose("getCVSToken")

        if (callback == null) {
            warning("getCVSToken", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning("getCVSToken", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // checkRequired has already ensured authentUI is non-null here. Each result goes to
        // exactly one of onSuccess or onFailure.
        authentUI?.getCVSToken { result ->
            debug("getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // A Success with a null response is delivered as "" rather than as a failure.
                    val data = result.response ?: ""
                    callback.onSuccess(data)
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Same flow as getCVSToken, but requesting the ID token; a null response becomes "".
     */
    override fun getIDToken(callback: IDTokenCallback?) {
        verbose("getIDToken")

        if (callback == null) {
            warning("getIDToken", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning("getIDToken", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getIDToken { result ->
            debug("getIDToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    val data = result.response ?: ""
                    callback.onSuccess(data)
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Same flow as getCVSToken. configureStrongAuthWith depends on it, so its prerequisite
     * (BASIC_AUTH_CVS) also gates strong-auth setup.
     */
    override fun getCustomerID(callback: CustomerIDCallback?) {
        verbose("getCustomerID")

        if (callback == null) {
            warning("getCustomerID", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning("getCustomerID", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCustomerID { result ->
            debug("getCustomerID::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    val data = result.response ?: ""
                    callback.onSuccess(data)
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }

    }

    /**
     * The phone number is checked before the prerequisites, so a blank number reports
     * MissingParams even when nothing is configured.
     */
    override fun requestSmsCodeForNumberCertification(phoneNumber: String?, callback: AMCallback?) {
        verbose("requestSmsCodeForNumberCertification", "phoneNumber: $phoneNumber")

        if (callback == null) {
            warning("requestSmsCodeForNumberCertification", "callback is null")
            return
        }

        // Null and whitespace-only numbers are both treated as missing.
        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning("requestSmsCodeForNumberCertification", "phoneNumber is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        // Checked in array order: with neither part configured, the error names BasicAuthCVS, not
        // StrongAuth.
        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("requestSmsCodeForNumberCertification", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Two asynchronous steps: first a CVS token from authentUI, then the strong-auth request
        // authorized by that token. A token failure goes straight to callback, and the second step
        // is never started.
        authentUI?.getCVSToken { result ->
            debug("requestSmsCodeForNumberCertification::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // A null token response is sent as "". The handler receives this manager and
                    // callback and reports the strong-auth outcome.
                    strongAuthManager?.requestSmsCodeForNumberCertification(result.response ?: "", phoneNumber, RequestSmsCodeForNumberCertificationHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Needs both an SMS code and the number being certified, and follows the same
     * token-then-strong-auth flow as requestSmsCodeForNumberCertification.
     */
    override fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callback: AMCallback?) {
        verbose("validatePhoneNumber")

        if (callback == null) {
            warning("validatePhoneNumber", "callback is null")
            return
        }

        // The SMS code is checked before the phone number, so when both are blank the error names
        // "sms code".
        if (smsCode == null || smsCode.isBlank()) {
            warning("validatePhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("sms code"))
            return
        }

        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning("validatePhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("validatePhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("validatePhoneNumber::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // The token comes first, then the code and the number. A null token is sent as
                    // "".
                    strongAuthManager?.validatePhoneNumber(result.response ?: "", smsCode, phoneNumber, ValidatePhoneNumberResultHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Takes no input, so only the callback and the prerequisites are checked before the token
     * request.
     */
    override fun getTrustedPhoneNumber(callback: TrustedPhoneNumberCallback?) {
        verbose("getTrustedPhoneNumber")

        if (callback == null) {
            warning("getTrustedPhoneNumber", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("getTrustedPhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("getTrustedPhoneNumber::getCVSToken", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // The handler maps the strong-auth answer onto TrustedPhoneNumberCallback; a
                    // null token is sent as "".
                    strongAuthManager?.getTrustedPhoneNumber(result.response ?: "", GetTrustedPhoneNumberResultHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Same validation order as validatePhoneNumber, but the result goes to an
     * UpdatePhoneNumberCallback.
     */
    override fun updateTrustedPhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: UpdatePhoneNumberCallback?) {
        // Only the SMS code is logged, and it passes through hide(); the phone number is not
        // logged here.
        verbose("updateTrustedPhoneNumber", "smsCode: ${smsCode.hide()}")

        if (callback == null) {
            warning("updateTrustedPhoneNumber", "callback is null")
            return
        }

        if (smsCode == null || smsCode.isBlank()) {
            warning("updateTrustedPhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("sms code"))
            return
        }

        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning("updateTrustedPhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("updateTrustedPhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("updateTrustedPhoneNumber::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // Calls updatePhoneNumber on strong auth with token, code and number in that
                    // order.
                    strongAuthManager?.updatePhoneNumber(result.response ?: "", smsCode, phoneNumber, UpdateTrustedPhoneNumberHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Needs no input; it requests an enrolment SMS once a CVS token is available.
     */
    override fun requestSMSCodeForPhoneEnrolment(callback: AMCallback?) {
        verbose("requestSMSCodeForPhoneEnrolment")

        if (callback == null) {
            warning("requestSMSCodeForPhoneEnrolment", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("requestSMSCodeForPhoneEnrolment", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("requestSMSCodeForPhoneEnrolment::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // Unlike the phone-number calls, this passes result.response as it is, without
                    // replacing null with "".
                    strongAuthManager?.requestSMSCodeForPhoneEnrolment(result.response, RequestSmsCodeForPhoneEnrolmentHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Same shape as requestSMSCodeForPhoneEnrolment, but requests the SMS used for a PIN reset.
     */
    override fun requestSMSCodeForResetPin(callback: AMCallback?) {
        verbose("requestSMSCodeForResetPin")

        if (callback == null) {
            warning("requestSMSCodeForResetPin", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("requestSMSCodeForResetPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("requestSMSCodeForResetPin::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // As in the enrolment call, the token response is passed as it is, possibly
                    // null.
                    strongAuthManager?.requestSMSCodeForResetPin(result.response, RequestSmsCodeForResetPinHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Deletes the strong-auth user account with a fresh CVS token; a null token is sent as "".
     */
    override fun strongAuthDeleteUserAccount(callback: AMCallback?) {
        verbose("strongAuthDeleteUserAccount")

        if (callback == null) {
            warning("strongAuthDeleteUserAccount", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("strongAuthDeleteUserAccount", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug("strongAuthDeleteUserAccount::getCVSToken", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // The handler receives this manager and callback and reports the deletion
                    // result.
                    strongAuthManager?.deleteUserAccount(result.response ?: "", StrongAuthDeleteUserAccountHandler(this@AuthManagerImpl, callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }

    }

    /**
     * Synchronous form: returns false when strong auth is not configured, without reporting an
     * error.
     */
    override fun isDeviceActivated(): Boolean {
        return strongAuthManager?.isDeviceActivated() ?: false
    }

    /**
     * Asynchronous form: unlike the synchronous one, it reports NotConfigured through callback
     * when strong auth is missing.
     */
    override fun isDeviceActivated(callback: AMDeviceStatusCallback?) {
        verbose("isDeviceActivated")

        if (callback == null) {
            warning("isDeviceActivated", "callback is null")
            return
        }

        // Requires only STRONG_AUTH: this and the remaining strong-auth calls use no CVS token, so
        // basic CVS auth is not checked.
        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("isDeviceActivated", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // The adapter turns the strong-auth answer into AMDeviceStatusCallback calls.
        strongAuthManager?.isDeviceActivated(IsDeviceActivatedCallbackAdapter(callback))
    }

    /**
     * Asks strong auth for the account status and converts it with toAMLockedStatus.
     */
    override fun isAccountLocked(callback: CheckAccountCallback?) {
        verbose("isAccountLocked")
        if (callback == null) {
            warning("isAccountLocked", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
            Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("isAccountLocked", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.getAccountStatus { result ->
            debug("isAccountLocked::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    // Relies on Success always carrying a response; a null response would throw
                    // here instead of reaching callback.
                    val data = result.response!!
                    callback.onSuccess(data.toAMLockedStatus())
                }

                is SAResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * First step of device activation: the activation code starts it, and
     * strongAuthFinalizeActivation completes it with a PIN.
     */
    override fun strongAuthActivation(
            activationCode: String?,
            callback: StartActivationCallback?
    ) {
        verbose("strongAuthActivation")
        if (callback == null) {
            warning("strongAuthActivation", "callback is null")
            return
        }

        if (activationCode == null || activationCode.isBlank()) {
            warning("strongAuthActivation", "activation code is null")
            callback.onFailure(AMError.MissingParams("activation code"))
            return
        }

        val warningError = checkRequired(arrayOf(
            Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("strongAuthActivation", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // The adapter maps the outcome onto StartActivationCallback.
        strongAuthManager?.initializeActivation(activationCode, StrongAuthActivationCallbackAdapter(callback))
    }

    /**
     * Second activation step: sets the PIN after strongAuthActivation.
     */
    override fun strongAuthFinalizeActivation(
            pinCode: String?,
            callback: FinalizeActivationCallback?
    ) {
        verbose("strongAuthFinalizeActivation")
        if (callback == null) {
            warning("strongAuthFinalizeActivation", "callback is null")
            return
        }

        if (pinCode == null || pinCode.isBlank()) {
            warning("strongAuthFinalizeActivation", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("strongAuthFinalizeActivation", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Only SAResult.Success and SAResult.Failed are handled; Success carries no data to the
        // caller.
        strongAuthManager?.finalizeActivation(pinCode) { result ->
            debug("strongAuthFinalizeActivation::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    callback.onSuccess()
                }

                is SAResult.Failed -> {
                    // Strong auth's activation state is reset before the error is reported, so any
                    // code the callback runs sees the reset state.
                    strongAuthManager?.reInitializeActivationInstance()
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Requests an OTP without a PIN.
     */
    override fun getOTPCode(callback: GetOTPCallback?) {
        verbose("getOTPCode")
        if (callback == null) {
            warning("getOTPCode", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("getOTPCode", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // The adapter maps the OTP result onto GetOTPCallback.
        strongAuthManager?.getOTP(GetOtpCodeCallbackAdapter(callback))
    }

    /**
     * PIN-protected variant of getOTPCode; the PIN is logged only through hide().
     */
    override fun getOTPCodeWithPin(pinCode: String?, callback: GetOTPCallback?) {
        verbose("getOTPCodeWithPin", "pinCode: ${pinCode.hide()}")
        if (callback == null) {
            warning("getOTPCodeWithPin", "callback is null")
            return
        }
        if (pinCode == null || pinCode.isBlank()) {
            warning("getOTPCodeWithPin", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("getOTPCodeWithPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Unlike the PIN-less adapter, this one also receives this manager.
        strongAuthManager?.getOTPWithPIN(pinCode, GetOtpCodeWithPinCallbackAdapter(callback, this))
    }

    /**
     * Changes the PIN through strong auth; only STRONG_AUTH is required.
     */
    override fun strongauthChangePinCode(
            oldPinCode: String?,
            newPinCode: String?,
            callback: ChangePinCodeCallback?
    ) {
        // Both PINs are logged through hideAll, not the hide() used elsewhere.
        val details = "oldPinCode: ${oldPinCode.hideAll()}, newPinCode: ${newPinCode.hideAll()}"
        verbose("strongauthChangePinCode", details)
        if (callback == null) {
            warning("strongauthChangePinCode", "callback is null")
            return
        }

        // The old PIN is checked first. Both checks report MissingParams("PIN"), so the error
        // alone does not say which PIN was missing.
        if (oldPinCode == null || oldPinCode.isBlank()) {
            warning("getOTPCodeWithPin", "old Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        if (newPinCode == null || newPinCode.isBlank()) {
            warning("getOTPCodeWithPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("getOTPCodeWithPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // The old PIN is passed first, then the new one.
        strongAuthManager?.updatePIN(oldPinCode, newPinCode) { result ->
            debug("strongauthChangePinCode::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    callback.onSuccess()
                }

                is SAResult.Failed -> {
                    // On failure, the reset-password instance is reinitialized before callback is
                    // told.
                    strongAuthManager?.reInitializeResetPwdInstance()
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Resets the PIN with a reset code, usually after requestSMSCodeForResetPin. The new PIN is
     * checked before the reset code.
     */
    override fun strongauthResetPin(newPinCode: String?, resetCode: String?, callback: ResetPinCallback?) {
        verbose("strongauthResetPin")
        if (callback == null) {
            warning("strongauthResetPin", "callback is null")
            return
        }

        // A blank new PIN reports "PIN"; a blank reset code reports "reset code".
        if (newPinCode == null || newPinCode.isBlank()) {
            warning("strongauthResetPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        if (resetCode == null || resetCode.isBlank()) {
            warning("strongauthResetPin", "resetCode is null")
            callback.onFailure(AMError.MissingParams("reset code"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning("strongauthResetPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Unlike the change-PIN and finalize-activation paths, a failure here reports the error
        // without reinitializing any strong-auth instance.
        strongAuthManager?.resetPIN(newPinCode, resetCode) { result ->
            debug("strongauthResetPin::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    callback.onSuccess()
                }

                is SAResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    /**
     * Synchronous; false when strong auth is not configured.
     */
    override fun strongAuthIsPinAlreadyDefined(): Boolean {
        return strongAuthManager?.isPinAlreadyDefined() ?: false
    }

    /**
     * Read from authentUI and mapped back with toBrand, not taken from configuredBrand. Null
     * before configure.
     */
    override val brand: Brand? get() {
        return authentUI?.getBrand()?.toBrand()
    }

    // The URL given to configureAuthentManager (the app's setting), else authentUI's one for the
    // environment.
    override val baseUrl: String? get() {
        return url ?: authentUI?.getBaseURL()
    }

    /**
     * Read back from authentUI rather than from configuredClientId; null before configure.
     */
    override val clientId: String? get() {
        return authentUI?.getClientID()
    }

    /**
     * Read from authentUI; null before configure.
     */
    override val clientSecret: String? get() {
        return authentUI?.getClientSecret()
    }

    /**
     * The login known to authentUI wins. This field is used only when that login is null or blank.
     */
    override val userLogin: String? get() {
        var userLogin = authentUI?.getUserLogin()
        if (userLogin.isNullOrBlank()) {
            warning("getUserLogin", "loginUI is empty, return default Login")
            userLogin = this.login
        }
        return userLogin
    }


    /**
     * Checks prerequisites in array order and returns the first error. An empty array returns
     * null.
     */
    private fun checkRequired(values: Array<Required>) : AMError?{
        values.forEach {
            // The when expression is exhaustive over the two Required values, so adding a new
            // value requires a branch here.
            val e = when (it) {
                Required.BASIC_AUTH_CVS -> {
                    when {
                        // Both non-null branches give the same error: the first covers configure
                        // never having run, the last covers missing client credentials.
                        authentUI == null -> AMError.NotConfigured("BasicAuthCVS")
                        isBasicAuthCVSConfigured -> null
                        else -> AMError.NotConfigured("BasicAuthCVS")
                    }
                }

                Required.STRONG_AUTH -> {
                    when {
                        // Strong auth counts as ready as soon as the instance exists; activation
                        // and PIN state are not checked here.
                        strongAuthManager == null -> AMError.NotConfigured("StrongAuth")
                        else -> null
                    }
                }
            }

            // Returning from inside forEach leaves checkRequired as a whole, so later
            // prerequisites are not checked.
            if (e != null) {
                return e
            }
        }

        // Reached only when every requested prerequisite is met.
        return null
    }
}
