/*
 * Works for one customer against two back ends. One is the strong auth server, reached through
 * Retrofit services with a bearer token and the client id. The other is the inWebo tool, driven
 * through an InWeboManager whose data key is built from the customer id and the app's package
 * name. Server calls report through ResultCallback or an inline callback that turns Retrofit
 * failures into SAError. Tool calls store codes and PINs on the manager, attach the caller's
 * listener to the step's handler and submit the step to process. updatePhoneNumber combines the
 * two: it first gets an OTP from the tool, then sends it to the server.
 */
package com.peldeto.mmx.authentication.strongauth.manager

import android.content.Context
import com.peldeto.mmx.authentication.strongauth.GenericCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAActivationCodeCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISACallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.callbacks.ISALockedCallback
import com.peldeto.mmx.authentication.strongauth.enums.SABrand
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.enums.SALockedStatus
import com.peldeto.mmx.authentication.strongauth.inWebo.GetOtpCodeCallback
import com.peldeto.mmx.authentication.strongauth.inWebo.GetOtpCodeWithPinCallback
import com.peldeto.mmx.authentication.strongauth.inWebo.InWeboManager
import com.peldeto.mmx.authentication.strongauth.inWebo.checkAccountLocked
import com.peldeto.mmx.authentication.strongauth.inWebo.checkDeviceActivate
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.model.SAResult
import com.peldeto.mmx.authentication.strongauth.service.AccountService
import com.peldeto.mmx.authentication.strongauth.service.SmsCodeService
import com.peldeto.mmx.authentication.strongauth.service.TrustedPhoneNumberService
import com.peldeto.mmx.authentication.strongauth.service.responses.TrustedPhoneNumber
import com.peldeto.mmx.authentication.strongauth.utils.InWeboUtil
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit.RestAdapter
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.client.UrlConnectionClient
import retrofit.mime.TypedByteArray
import java.net.SocketTimeoutException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Strong authentication of one customer: the trusted phone number and account calls to the strong
 * auth server at [url], and the inWebo tool (activation, OTP, PIN) bound to [iwServerUrl].
 * Results are delivered on the main thread.
 */
class StrongAuthManager(
    context: Context,
    url: String,
    private val clientId: String,
    customerId: String,
    login: String,
    brand: SABrand,
    iwServerUrl: String,
    iwMacId: String
) {
    // Retrofit's own client: the body-less POSTs (/smsCode, /resetPin, ...) are refused by OkHttp 2.
    private val restAdapter = RestAdapter.Builder().setEndpoint(url).setClient(UrlConnectionClient()).build()
    /**
     * The three service interfaces share one adapter, and so share its endpoint and HTTP client.
     */
    private val smsCodeService = restAdapter.create(SmsCodeService::class.java)
    private val trustedPhoneNumberService = restAdapter.create(TrustedPhoneNumberService::class.java)
    private val accountService = restAdapter.create(AccountService::class.java)

    /**
     * Coroutine scope on the main dispatcher, used by the device status and lock checks.
     */
    private val scope = MainScope()
    private val inWeboManager = InWeboManager(context, iwServerUrl, iwMacId, InWeboUtil.getV2DataKey(customerId, context.packageName))

    init {
        verbose("StrongAuthManager", "url: $url, brand: $brand, login: $login")
    }

    //region Strong auth server
    fun requestSMSCodeForPhoneEnrolment(token: String?, handler: (SAResult<*>) -> Unit) {
        smsCodeService.getSmsCode(bearer(token), clientId, ResultCallback(handler))
    }

    fun requestSMSCodeForResetPin(token: String?, handler: (SAResult<*>) -> Unit) {
        smsCodeService.getResetSmsCode(bearer(token), clientId, ResultCallback(handler))
    }

    fun requestSmsCodeForNumberCertification(token: String, phoneNumber: String, handler: (SAResult<*>) -> Unit) {
        // The body is raw JSON built by InWeboUtil, wrapped as bytes with the JSON media type, so
        // Retrofit's converter does not touch it.
        val body = TypedByteArray(JSON, InWeboUtil.toJson(MOBILE_PHONE, phoneNumber))
        trustedPhoneNumberService.getSmsCode(bearer(token), clientId, body, ResultCallback(handler))
    }

    /** The SMS code received for the number is the second factor of this call: the server refuses (403) another code, and (410) one past its validity. */
    fun validatePhoneNumber(token: String, smsCode: String, phoneNumber: String, handler: (SAResult<*>) -> Unit) {
        val body = TypedByteArray(JSON, InWeboUtil.toJson(MOBILE_PHONE, phoneNumber))
        // Only this call passes a refused error, so only here are 403 and 410 mapped to SMS code
        // errors. Elsewhere those statuses become ServerError.
        trustedPhoneNumberService.validatePhoneNumber(bearer(token), smsCode, clientId, body, ResultCallback(handler, SAError.ServerRefusedSmsCode))
    }

    fun getTrustedPhoneNumber(token: String, handler: (SAResult<String>) -> Unit) {
        trustedPhoneNumberService.getTrustedPhoneNumber(bearer(token), clientId, object : GenericCallback<TrustedPhoneNumber>() {
            override fun success(number: TrustedPhoneNumber?, response: Response?) {
                // A null body or a null number still gives Success, carrying null.
                handler(SAResult.Success(number?.mobilePhone))
            }

            override fun failure(error: RetrofitError) {
                handler(SAResult.Failed(error.toSAError()))
            }
        })
    }

    /**
     * Changing the number needs an OTP of the inWebo tool as second factor; without one the call
     * fails with NeedStrongAuth (see getOTP).
     */
    fun updatePhoneNumber(token: String, smsCode: String, phoneNumber: String, handler: (SAResult<*>) -> Unit) {
        // getOTP goes through InWeboManager's OTP queue, so this call waits behind any OTP already
        // under way.
        getOTP(object : ISAGetOTP {
            override fun onSuccess(otp: String) {
                // The SMS code goes in the body here, while the OTP is passed as its own argument
                // to the service.
                val body = TypedByteArray(JSON, InWeboUtil.toJson(hashMapOf(MOBILE_PHONE to phoneNumber, SMS_CODE to smsCode)))
                trustedPhoneNumberService.updateTrustedPhoneNumber(bearer(token), otp, clientId, body, ResultCallback(handler))
            }

            override fun onFailure(error: SAError) {
                // If no OTP is obtained, the call ends here without reaching the server.
                handler(SAResult.Failed<Unit>(error))
            }
        })
    }

    fun deleteUserAccount(token: String, handler: (SAResult<*>) -> Unit) {
        accountService.revokeAccount(bearer(token), clientId, ResultCallback(handler))
    }
    //endregion

    //region inWebo
    fun isDeviceActivated(): Boolean = inWeboManager.inWeboIO.isDeviceActivate

    fun isDeviceActivated(callback: ISADeviceStatusCallback) {
        // Unlike the overload above, the check runs off the main thread, on the IO dispatcher.
        scope.launch(Dispatchers.IO) { checkDeviceActivate(inWeboManager, callback) }
    }

    fun getAccountStatus(handler: (SAResult<SALockedStatus>) -> Unit) {
        scope.launch {
            // ISALockedCallback has only onSuccess, so this handler only ever receives a Success;
            // problems come back as statuses such as NetworkError.
            checkAccountLocked(inWeboManager, object : ISALockedCallback {
                override fun onSuccess(status: SALockedStatus) = handler(SAResult.Success(status))
            })
        }
    }

    fun initializeActivation(activationCode: String, callback: ISAActivationCodeCallback) {
        // Rejected before any state changes, and reported synchronously on the caller's thread.
        if (!InWeboUtil.isValidValue(activationCode)) {
            callback.onFailure(SAError.ActivationCodeEmpty)
            return
        }
        // Stored so that finalizeActivation can send the same code together with the PIN.
        inWeboManager.currentCode = activationCode
        inWeboManager.activateStart.setCallback(callback)
        inWeboManager.process(ProcessAction.ActivateStart(activationCode), inWeboManager.activateStart)
    }

    /** Creates the PIN of the tool with the code given to initializeActivation. */
    fun finalizeActivation(pin: String, handler: (SAResult<Unit>) -> Unit) {
        if (!InWeboUtil.isPinStrong(pin)) {
            handler(SAResult.Failed(SAError.InvalidPin))
            return
        }
        inWeboManager.currentPin = pin
        inWeboManager.activateFinalize.setCallback(handler.asCallback())
        // The code comes from the last initializeActivation call, not from an argument of this
        // method.
        val action = ProcessAction.ActivateFinalize(inWeboManager.currentCode, pin, InWeboUtil.phoneName)
        inWeboManager.process(action, inWeboManager.activateFinalize)
    }

    fun reInitializeActivationInstance() = inWeboManager.reInitializeActivationInstance()

    /** OTP without a PIN: only tools in PIN mode 0 give one, others fail with NeedStrongAuth. */
    fun getOTP(callback: ISAGetOTP?) {
        // No PIN is stored, and a new handler object is made for each call, unlike the shared
        // activation handlers.
        inWeboManager.process(ProcessAction.OnlineOTPStart, GetOtpCodeCallback(inWeboManager, callback))
    }

    fun getOTPWithPIN(pin: String, callback: ISAGetOTP) {
        // Stored on the manager for the later steps of this OTP, because the start action itself
        // carries no PIN.
        inWeboManager.currentPin = pin
        inWeboManager.process(ProcessAction.OnlineOTPStart, GetOtpCodeWithPinCallback(inWeboManager, callback))
    }

    fun reInitializeOtpOnlineInstance() = inWeboManager.reInitializeOtpOnlineInstance()

    /** Changes the PIN, then synchronizes the tool with the new one. */
    fun updatePIN(oldPin: String, newPin: String, handler: (SAResult<Unit>) -> Unit) {
        if (!InWeboUtil.isPinStrong(newPin)) {
            handler(SAResult.Failed(SAError.InvalidPin))
            return
        }
        // Checked here before any background work, although the library can also report this case
        // as SAME_PIN.
        if (oldPin == newPin) {
            handler(SAResult.Failed(SAError.NewPinSameOld))
            return
        }
        inWeboManager.oldPin = oldPin
        inWeboManager.newPin = newPin
        // oldPin and currentPin both receive the old PIN, and all three values are set before
        // process is called.
        inWeboManager.currentPin = oldPin
        inWeboManager.changePinEnd.setCallback(handler.asCallback())
        inWeboManager.process(ProcessAction.ChangePin(oldPin, newPin), inWeboManager.changePinEnd)
    }

    fun reInitializeResetPwdInstance() = inWeboManager.reInitializeResetPwdInstance()

    /** Unlocks the tool with the reset code received by SMS and sets the new PIN. */
    fun resetPIN(newPin: String, resetCode: String, handler: (SAResult<Unit>) -> Unit) {
        if (!InWeboUtil.isPinStrong(newPin)) {
            handler(SAResult.Failed(SAError.InvalidPin))
            return
        }
        // UnlockStart carries no data. The new PIN and the reset code that UnlockFinalize needs
        // are kept on the manager.
        inWeboManager.newPin = newPin
        inWeboManager.currentCode = resetCode
        inWeboManager.unlockStart.setCallback(handler.asCallback())
        inWeboManager.process(ProcessAction.UnlockStart, inWeboManager.unlockStart)
    }

    /**
     * True once a non-empty value is stored. DataLoader returns an empty string when nothing was
     * stored.
     */
    fun isPinAlreadyDefined(): Boolean = inWeboManager.dataLoader.pin.isNotEmpty()
    //endregion

    private fun bearer(token: String?) = "Bearer $token"

    /**
     * Adapts a result lambda to ISACallback so it can be set on the inWebo handlers. Success is
     * reported as Success(Unit).
     */
    private fun ((SAResult<Unit>) -> Unit).asCallback() = object : ISACallback {
        override fun onSuccess() = this@asCallback(SAResult.Success(Unit))
        override fun onFailure(error: SAError) = this@asCallback(SAResult.Failed(error))
    }

    /** [refused]: the error that a 403 of the call stands for, where the call names one; a 410 then is its SMS code expired. */
    private class ResultCallback(private val handler: (SAResult<*>) -> Unit, private val refused: SAError? = null) : GenericCallback<Any>() {
        /**
         * The body is passed on untyped as Any, so the handler must cast it.
         */
        override fun success(body: Any?, response: Response?) = handler(SAResult.Success(body))
        override fun failure(error: RetrofitError) = handler(SAResult.Failed<Any>(when {
            // With refused set, a 403 gives refused and a 410 gives ServerSmsCodeExpired. Any
            // other status, or no response at all, falls to toSAError. For example,
            // validatePhoneNumber answered with 410 yields ServerSmsCodeExpired.
            refused != null && error.response?.status == 403 -> refused
            refused != null && error.response?.status == 410 -> SAError.ServerSmsCodeExpired
            else -> error.toSAError()
        }))
    }

    private companion object {
        const val JSON = "application/json"
        const val MOBILE_PHONE = "mobile_phone"
        const val SMS_CODE = "sms_code"

        /**
         * Network failures are split by their cause. HTTP failures carry the status plus the body
         * text when the body is a TypedByteArray, or an empty string otherwise. Any other kind
         * uses the error message, or the kind's name when there is no message.
         */
        fun RetrofitError.toSAError(): SAError = when (kind) {
            RetrofitError.Kind.NETWORK -> when (cause) {
                is SocketTimeoutException -> SAError.Timeout
                is SSLPeerUnverifiedException -> SAError.CertificatePinningFailed
                else -> SAError.NetworkProblem
            }
            RetrofitError.Kind.HTTP -> SAError.ServerError(response.status, (response.body as? TypedByteArray)?.bytes?.let { String(it) } ?: "")
            else -> SAError.UnknownError(message ?: kind.name)
        }
    }
}
