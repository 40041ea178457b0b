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
 * Public operations follow one order. A null callback makes the call return silently. Then the
 * arguments are checked, then the configuration is checked through checkRequired, and then the
 * call is delegated. Each path reports through the callback at most once. Calls that reach
 * strongAuthManager either fetch a fresh CVS token first or go straight to it.
 */
internal class AuthManagerImpl(private val factory: AuthFactory) : IAuthentManager {
    /**
     * All of these stay null until configureAuthentManager runs. strongAuthManager stays null
     * until configureStrongAuthWith succeeds.
     */
    private var context: Context? = null
    private var authentUI: IPimsAuthentUI? = null
    private var strongAuthManager: StrongAuthManager? = null

    private var brand: Brand? = null
    private var prefsHelper: StorageHelper? = null

    private var url: String? = null
    private var clientId: String? = null
    private var clientSecret: String? = null
    private var scopeCVS: String? = null

    private var login: String? = null
    private var password: String? = null

    /**
     * This is set only by configureAuthentManager and read only by checkRequired.
     */
    private var isBasicAuthCVSConfigured: Boolean = false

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
        this.brand = brand
        this.clientId = clientId
        this.clientSecret = clientSecret
        // Every configuration resets the scope to this default. A value from setScopeCVS is lost
        // on the next configureAuthentManager call.
        this.scopeCVS = "email openid profile"
        this.prefsHelper = factory.createPreferencesHelper(context)
        val details = "environment: ${environment}, " +
                "url: $url, " +
                "clientId: ${clientId.hide()}, " +
                "clientSecret: ${clientSecret.hide()}, " +
                "brand: ${brand}"
        verbose(this, "configureAuthentManager", details)
        val environmentAuthentUI = environment.toAuthentUIEnv()
        val brandAuthentUI = brand.toAuthentUIBrand()

        this.authentUI = factory.createPIMSAuthentUI(context, clientSecret, clientId, environmentAuthentUI, brandAuthentUI)

        // The login is restored from storage on every configuration. It may be null if none was
        // saved, and it replaces any login set by an earlier authenticateUser call.
        login = prefsHelper?.getLogin()

        // Basic-auth CVS calls are allowed only when both the client ID and the secret are
        // non-empty. Empty strings still configure authentUI, but checkRequired then rejects every
        // BASIC_AUTH_CVS call.
        isBasicAuthCVSConfigured = clientId.isNotEmpty() && clientSecret.isNotEmpty()
    }

    /**
     * This overload does the same as the one above, except that both redirect URIs are forwarded
     * to the authentUI factory.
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
        this.brand = brand
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.scopeCVS = "email openid profile"
        this.prefsHelper = factory.createPreferencesHelper(context)
        val details = "environment: ${environment}, " +
                "url: $url, " +
                "clientId: ${clientId.hide()}, " +
                "clientSecret: ${clientSecret.hide()}, " +
                "brand: ${brand}"
        verbose(this, "configureAuthentManager", details)
        val environmentAuthentUI = environment.toAuthentUIEnv()
        val brandAuthentUI = brand.toAuthentUIBrand()

        this.authentUI = factory.createPIMSAuthentUI(context, clientSecret, clientId, environmentAuthentUI, brandAuthentUI, loginRedirectURI, webviewsRedirectURI)

        login = prefsHelper?.getLogin()

        isBasicAuthCVSConfigured = clientId.isNotEmpty() && clientSecret.isNotEmpty()
    }

    override fun configureStrongAuthWith(
        iwServerUrl: String,
        iwMacId: String,
        callback: ConfigureStrongAuthCallback
    ) {
        // The login is resolved through getUserLogin, so it may come from authentUI or from the
        // stored fallback. It is checked for blankness after the context check.
        val login = getUserLogin()
        val details = "iwServerUrl: $iwServerUrl, iwMacId: ${iwMacId.hide()}, login: $login"
        verbose(this, "configureStrongAuthWith", details)

        val mContext = context
        if (mContext == null) {
            warning(this, "configureStrongAuthWith", "context is null")
            callback.onFailure(AMError.MissingParams("context"))
            return
        }

        // Checks run in this order and only the first failure is reported. The order is a missing
        // context, a missing login, a blank server URL, and then a server URL that containsUrl
        // rejects.
        if (login.isNullOrBlank()) {
            warning(this, "configureStrongAuthWith", "login is null")
            callback.onFailure(AMError.NeedBasicAuth)
            return
        }

        if (iwServerUrl.isBlank()) {
            warning(this, "configureStrongAuthWith", "iwServerUrl is empty")
            callback.onFailure(AMError.MissingParams("iwServerUrl"))
            return
        }

        if (!iwServerUrl.containsUrl()) {
            warning(this, "configureStrongAuthWith", "iwServerUrl is invalid URL")
            callback.onFailure(AMError.InvalidParams("iwServerUrl"))
            return
        }

        // The strong auth manager needs the customer ID, so it is built only after getCustomerID
        // succeeds. Until then strongAuthManager stays as it was, and every STRONG_AUTH check
        // keeps failing if no manager was built before. On failure the getCustomerID error is
        // passed on unchanged.
        this.getCustomerID(object: CustomerIDCallback {
            override fun onSuccess(customerId: String) {
                debug(this, "configureStrongAuthWith::onSuccess", "customerId::$customerId")
                val mContext = this@AuthManagerImpl.context
                val mUrl = this@AuthManagerImpl.url
                val mClientId = this@AuthManagerImpl.clientId

                // The fields are read when the customer ID arrives, not when
                // configureStrongAuthWith was called, so a reconfiguration in between uses the new
                // URL, client ID and brand. The brand is converted with toBrandStrong before it is
                // handed to the factory.
                strongAuthManager = factory.createStrongAuth(mContext!!, mUrl!!, mClientId!!, login, this@AuthManagerImpl.brand!!.toBrandStrong(), iwServerUrl, iwMacId, customerId)
                callback.onSuccess()
            }
            override fun onFailure(error: AMError) {
                warning(this, "configureStrongAuthWith::onFailure", error.toString())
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
        // The normalized login and the raw password are stored before any check. They are kept
        // even when the callback is null or a later check fails.
        this.login = normalizedLogin
        this.password = password

        verbose(this, "authenticateUser", "login: $login")

        if (callback == null) {
            warning(this, "authenticateUser", "callback is null")
            return
        }

        // The configuration check runs before the login and password checks. An unconfigured
        // manager reports NotConfigured even when the login is also blank.
        val requiredFailure = checkRequired(arrayOf(
            Required.BASIC_AUTH_CVS
        ))
        if (requiredFailure != null) {
            callback.onFailure(requiredFailure)
            return
        }

        if (normalizedLogin.isBlank()) {
            warning(this, "authenticateUser", "login is blank")
            callback.onFailure(AMError.MissingParams("login"))
            return
        }

        if (password == null || password.isBlank()) {
            warning(this, "authenticateUser", "password is null")
            callback.onFailure(AMError.MissingParams("password"))
            return
        }
    }

    override fun logout(callback: LogoutCallback?) {

        verbose(this, "logout")

        // Only the persisted login is removed. The in-memory login, password and strongAuthManager
        // stay set, and the callback is not called here.
        prefsHelper?.removeLogin()
    }

    override fun getCVSToken(callback: CVSTokenCallback?) {
        verbose(this, "getCVSToken")

        if (callback == null) {
            warning(this, "getCVSToken", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning(this, "getCVSToken", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    // A successful result with a null response is reported as an empty string, so
                    // onSuccess always receives a non-null value.
                    val data = result.response ?: ""
                    callback.onSuccess(data)
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun getIDToken(callback: IDTokenCallback?) {
        verbose(this, "getIDToken")

        if (callback == null) {
            warning(this, "getIDToken", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning(this, "getIDToken", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getIDToken { result ->
            debug(this, "getIDToken::result", result.toString())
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

    override fun getCustomerID(callback: CustomerIDCallback?) {
        verbose(this, "getCustomerID")

        if (callback == null) {
            warning(this, "getCustomerID", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS
        ))

        if (warningError != null) {
            warning(this, "getCustomerID", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCustomerID { result ->
            debug(this, "getCustomerID::result", result.toString())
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

    override fun requestSmsCodeForNumberCertification(phoneNumber: String?, callback: AMCallback?) {
        verbose(this, "requestSmsCodeForNumberCertification", "phoneNumber: $phoneNumber")

        if (callback == null) {
            warning(this, "requestSmsCodeForNumberCertification", "callback is null")
            return
        }

        // The phone number is validated before the configuration check, so a blank number is
        // reported even when nothing is configured.
        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning(this, "requestSmsCodeForNumberCertification", "phoneNumber is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        // Both requirements are checked in this order, so a missing basic-auth configuration is
        // reported before a missing strong auth manager.
        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "requestSmsCodeForNumberCertification", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // A new CVS token is requested for every strong auth call. If the token request fails, its
        // error is mapped and strongAuthManager is not called. A null token response is passed on
        // as "".
        authentUI?.getCVSToken { result ->
            debug(this, "requestSmsCodeForNumberCertification::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.requestSmsCodeForNumberCertification(result.response ?: "", phoneNumber, requestSmsCodeForNumberCertificationCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun validatePhoneNumber(smsCode: String?, phoneNumber: String?, callback: AMCallback?) {
        verbose(this, "validatePhoneNumber")

        if (callback == null) {
            warning(this, "validatePhoneNumber", "callback is null")
            return
        }

        if (smsCode == null || smsCode.isBlank()) {
            warning(this, "validatePhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("sms code"))
            return
        }

        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning(this, "validatePhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "validatePhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "validatePhoneNumber::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.validatePhoneNumber(result.response ?: "", smsCode, phoneNumber, validatePhoneNumberCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun getTrustedPhoneNumber(callback: TrustedPhoneNumberCallback?) {
        verbose(this, "getTrustedPhoneNumber")

        if (callback == null) {
            warning(this, "getTrustedPhoneNumber", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "getTrustedPhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "getTrustedPhoneNumber::getCVSToken", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.getTrustedPhoneNumber(result.response ?: "", getTrustedPhoneNumberCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun updateTrustedPhoneNumber(
        smsCode: String?,
        phoneNumber: String?,
        callback: UpdatePhoneNumberCallback?) {
        verbose(this, "updateTrustedPhoneNumber", "smsCode: ${smsCode.hide()}")

        if (callback == null) {
            warning(this, "updateTrustedPhoneNumber", "callback is null")
            return
        }

        if (smsCode == null || smsCode.isBlank()) {
            warning(this, "updateTrustedPhoneNumber", "smsCode is null")
            callback.onFailure(AMError.MissingParams("sms code"))
            return
        }

        if (phoneNumber == null || phoneNumber.isBlank()) {
            warning(this, "updateTrustedPhoneNumber", "phone number is null")
            callback.onFailure(AMError.MissingParams("phone number"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "updateTrustedPhoneNumber", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "updateTrustedPhoneNumber::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.updatePhoneNumber(result.response ?: "", smsCode, phoneNumber, updateTrustedPhoneNumberCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun requestSMSCodeForPhoneEnrolment(callback: AMCallback?) {
        verbose(this, "requestSMSCodeForPhoneEnrolment")

        if (callback == null) {
            warning(this, "requestSMSCodeForPhoneEnrolment", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "requestSMSCodeForPhoneEnrolment", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "requestSMSCodeForPhoneEnrolment::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.requestSMSCodeForPhoneEnrolment(result.response, requestSMSCodeForPhoneEnrolmentCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun requestSMSCodeForResetPin(callback: AMCallback?) {
        verbose(this, "requestSMSCodeForResetPin")

        if (callback == null) {
            warning(this, "requestSMSCodeForResetPin", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "requestSMSCodeForResetPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "requestSMSCodeForResetPin::getCVSToken::result", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.requestSMSCodeForResetPin(result.response, requestSMSCodeForResetPinCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun strongAuthDeleteUserAccount(callback: AMCallback?) {
        verbose(this, "strongAuthDeleteUserAccount")

        if (callback == null) {
            warning(this, "strongAuthDeleteUserAccount", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.BASIC_AUTH_CVS,
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "strongAuthDeleteUserAccount", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        authentUI?.getCVSToken { result ->
            debug(this, "strongAuthDeleteUserAccount::getCVSToken", result.toString())
            when (result) {
                is InteractorResult.Success -> {
                    strongAuthManager?.deleteUserAccount(result.response ?: "", strongAuthDeleteUserAccountCallback(callback))
                }

                is InteractorResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }

    }

    override fun isDeviceActivated(): Boolean {
        // Returns false while strong auth is not configured, without logging or reporting an
        // error.
        return strongAuthManager?.isDeviceActivated() ?: false
    }

    override fun isDeviceActivated(callback: AMDeviceStatusCallback?) {
        verbose(this, "isDeviceActivated")

        if (callback == null) {
            warning(this, "isDeviceActivated", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "isDeviceActivated", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Only STRONG_AUTH is required here. No CVS token is fetched, so this works even when
        // basic-auth CVS is not configured.
        strongAuthManager?.isDeviceActivated(isDeviceActivatedCallback(callback))
    }

    override fun isAccountLocked(callback: CheckAccountCallback?) {
        verbose(this, "isAccountLocked")
        if (callback == null) {
            warning(this, "isAccountLocked", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
            Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "isAccountLocked", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // Like the other activation and PIN operations, this talks to strongAuthManager directly
        // without a CVS token.
        strongAuthManager?.getAccountStatus { result ->
            debug(this, "isAccountLocked::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    val data = result.response!!
                    callback.onSuccess(data.toAMLockedStatus())
                }

                is SAResult.Failed -> {
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun strongAuthActivation(
            activationCode: String?,
            callback: StartActivationCallback?
    ) {
        verbose(this, "strongAuthActivation")
        if (callback == null) {
            warning(this, "strongAuthActivation", "callback is null")
            return
        }

        if (activationCode == null || activationCode.isBlank()) {
            warning(this, "strongAuthActivation", "activation code is null")
            callback.onFailure(AMError.MissingParams("activation code"))
            return
        }

        val warningError = checkRequired(arrayOf(
            Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "strongAuthActivation", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.initializeActivation(activationCode, strongAuthActivationCallback(callback))
    }

    override fun strongAuthFinalizeActivation(
            pinCode: String?,
            callback: FinalizeActivationCallback?
    ) {
        verbose(this, "strongAuthFinalizeActivation")
        if (callback == null) {
            warning(this, "strongAuthFinalizeActivation", "callback is null")
            return
        }

        if (pinCode == null || pinCode.isBlank()) {
            warning(this, "strongAuthFinalizeActivation", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "strongAuthFinalizeActivation", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.finalizeActivation(pinCode) { result ->
            debug(this, "strongAuthFinalizeActivation::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    callback.onSuccess()
                }

                is SAResult.Failed -> {
                    // The activation instance is reinitialized before the failure is reported. By
                    // the time the callback runs, the next initializeActivation works on a fresh
                    // instance.
                    strongAuthManager?.reInitializeActivationInstance()
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun getOTPCode(callback: GetOTPCallback?) {
        verbose(this, "getOTPCode")
        if (callback == null) {
            warning(this, "getOTPCode", "callback is null")
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "getOTPCode", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.getOTP(getOTPCodeCallback(callback))
    }

    override fun getOTPCodeWithPin(pinCode: String?, callback: GetOTPCallback?) {
        verbose(this, "getOTPCodeWithPin", "pinCode: ${pinCode.hide()}")
        if (callback == null) {
            warning(this, "getOTPCodeWithPin", "callback is null")
            return
        }
        if (pinCode == null || pinCode.isBlank()) {
            warning(this, "getOTPCodeWithPin", "pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }
        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "getOTPCodeWithPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        // This manager is passed along with the callback so the result handler can reach it.
        strongAuthManager?.getOTPWithPIN(pinCode, getOTPCodeWithPinCallback(callback, this))
    }

    override fun strongauthChangePinCode(
            oldPinCode: String?,
            newPinCode: String?,
            callback: ChangePinCodeCallback?
    ) {
        // hideAll is used for both PINs, whereas other parameters in this class are logged through
        // hide.
        val details = "oldPinCode: ${oldPinCode.hideAll()}, newPinCode: ${newPinCode.hideAll()}"
        verbose(this, "strongauthChangePinCode", details)
        if (callback == null) {
            warning(this, "strongauthChangePinCode", "callback is null")
            return
        }

        // The old and new PIN failures both report MissingParams("PIN"), so the caller cannot tell
        // which one was missing from the error alone.
        if (oldPinCode == null || oldPinCode.isBlank()) {
            warning(this, "getOTPCodeWithPin", "old Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        if (newPinCode == null || newPinCode.isBlank()) {
            warning(this, "getOTPCodeWithPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "getOTPCodeWithPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.updatePIN(oldPinCode, newPinCode) { result ->
            debug(this, "strongauthChangePinCode::result", result.toString())
            when (result) {
                is SAResult.Success -> {
                    callback.onSuccess()
                }

                is SAResult.Failed -> {
                    // A failed PIN change reinitializes the reset-password instance before the
                    // error is passed on. A successful change leaves it as is.
                    strongAuthManager?.reInitializeResetPwdInstance()
                    callback.onFailure(result.error.toAMError())
                }
            }
        }
    }

    override fun strongauthResetPin(newPinCode: String?, resetCode: String?, callback: ResetPinCallback?) {
        verbose(this, "strongauthResetPin")
        if (callback == null) {
            warning(this, "strongauthResetPin", "callback is null")
            return
        }

        // The new PIN is checked before the reset code, so when both are blank only the PIN error
        // is reported.
        if (newPinCode == null || newPinCode.isBlank()) {
            warning(this, "strongauthResetPin", "new Pin is null")
            callback.onFailure(AMError.MissingParams("PIN"))
            return
        }

        if (resetCode == null || resetCode.isBlank()) {
            warning(this, "strongauthResetPin", "resetCode is null")
            callback.onFailure(AMError.MissingParams("reset code"))
            return
        }

        val warningError = checkRequired(arrayOf(
                Required.STRONG_AUTH
        ))

        if (warningError != null) {
            warning(this, "strongauthResetPin", warningError.toString())
            callback.onFailure(warningError)
            return
        }

        strongAuthManager?.resetPIN(newPinCode, resetCode) { result ->
            debug(this, "strongauthResetPin::result", result.toString())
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

    override fun strongAuthIsPinAlreadyDefined(): Boolean {
        // Returns false while strong auth is not configured.
        return strongAuthManager?.isPinAlreadyDefined() ?: false
    }

     override fun getContext(): Context? {
        return context
     }

    /**
     * These getters read from authentUI rather than from the fields set at configuration. They
     * return null before configureAuthentManager. The brand is converted back from the authentUI
     * form.
     */
    override fun getBrand(): Brand? {
        return authentUI?.getBrand()?.toBrand()
    }

    override fun getBaseUrl(): String? {
        return authentUI?.getBaseURL()
    }

    override fun getClientId(): String? {
        return authentUI?.getClientID()
    }

    override fun getClientSecret(): String? {
        return authentUI?.getClientSecret()
    }

    /**
     * The login known to authentUI wins. The in-memory login, which comes from storage or the last
     * authenticateUser call, is used only when the authentUI one is null or blank. The result can
     * still be null.
     */
    override fun getUserLogin(): String? {
        var userLogin = authentUI?.getUserLogin()
        if (userLogin.isNullOrBlank()) {
            warning(this, "getUserLogin", "loginUI is empty, return default Login")
            userLogin = this.login
        }
        return userLogin
    }

    override fun getScopeCVS(): String? {
        return scopeCVS
    }

    override fun setScopeCVS(scope: String) {
        scopeCVS = scope
    }

    /**
     * Returns the first failing requirement in the order given, or null when all pass or the array
     * is empty. BASIC_AUTH_CVS fails when authentUI is missing or when the client ID or secret was
     * empty at configuration. STRONG_AUTH fails only while strongAuthManager is null. It never
     * checks whether the device is activated.
     */
    private fun checkRequired(values: Array<Required>) : AMError?{
        values.forEach {
            val e = when (it) {
                Required.BASIC_AUTH_CVS -> {
                    when {
                        authentUI == null -> AMError.NotConfigured("BasicAuthCVS")
                        isBasicAuthCVSConfigured -> null
                        else -> AMError.NotConfigured("BasicAuthCVS")
                    }
                }

                Required.STRONG_AUTH -> {
                    when {
                        strongAuthManager == null -> AMError.NotConfigured("StrongAuth")
                        else -> null
                    }
                }
            }

            if (e != null) {
                return e
            }
        }

        return null
    }
}
