/*
 * Wraps the PIMS authentication interface: each method fills a HashMap of request parameters,
 * sends it through pims.get or pims.set on a "pims.authentication.*" path, and turns the map PIMS
 * hands back into a ResultEvent, a Result or a CallBackListener call. Responses are decoded by a
 * Gson round trip: the map is serialized to JSON, read back as PimsResponse<T>, and then branched
 * on status.isPimsSuccess(). configureAuthentManager passes pims.initialize the credentials and
 * settings read from Parameters. Suspend methods wrap the one-shot PIMS callback in
 * suspendCancellableCoroutine, while the others pass results straight to the caller's listener.
 */
package com.base.authentication.framework.datasources.impl

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.domain.entities.Tokens
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.OTPCodeWithPin
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.StrongAuthActivation
import com.base.framework.datasources.impl.pims.models.TrustedPhoneNumber
import com.base.framework.datasources.impl.pims.models.toFailure
import com.base.framework.network.AbstractErrorEvent
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.base.utils.SubError
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.Parameters
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Also implements RefreshTokenDataSource; its refreshToken goes through the same pims instance as
 * the authentication calls.
 */
class PimsAuthentManagerDataSourceImpl(private val pims: PIMSInterface,
                                       private val parameters: Parameters)
    : PimsAuthentManagerDataSource, RefreshTokenDataSource {

    override fun configureAuthentManager(
        brandName: String,
        brandNameMinify: String,
        contryCode: String,
        callback: CallBackListener<Unit>
    ) {
        // load() runs before any psaApi* or inwebo* field of parameters is read below, so those
        // reads come after loading.
        parameters.load()
        val mymBrand = "mym${brandNameMinify.lowercase()}"
        val mymSdkBrand = "mym${brandNameMinify.lowercase()}sdk"
        val profile = HashMap<String, Any>()
        profile["brand"] = brandName
        val credential = HashMap<String, Any>().apply {
            this["clientId"] = parameters.psaApiClientID
            this["clientSecret"] = parameters.psaApiClientSecret
            this["loginRedirectURI"] = "$mymBrand://oauth2redirect/${contryCode.lowercase()}"
            this["webviewsRedirectURI"] = "$mymSdkBrand://oauth2redirect/${contryCode.lowercase()}"
            this["macID"] = parameters.inweboAccessId
            this["inWeboURL"] = parameters.inweboUrl
        }
        val monitoring = HashMap<String, Any>().apply {
            this["logLevel"] = "high"
            this["newLogFile"] = "appLaunch"
            this["newLogTimeDuration"] = 1440
        }
        // buildType is fixed to "releaseAC", which starts with "release", so environment evaluates
        // to "Production".
        val buildType = "releaseAC"
        val environment = if (buildType.startsWith("prod") || buildType.startsWith("preprod") || buildType.startsWith("release")) "Production" else "PreProduction"
        // monitoring, credential and profile are nested inside settings, so pims.initialize
        // receives them as a single map tree.
        val settings = HashMap<String, Any>().apply {
            this["environment"] = environment
            this["mode"] = "B2C"
            this["monitoring"] = monitoring
            this["credential"] = credential
            this["profile"] = profile
            // The base URL of the API that the client id and secret sign in to (the app's setting).
            this["baseUrl"] = parameters.psaApiBaseURL
        }
        // The callback logs whether the status counts as success and then hands the whole result
        // map to parseAuthentSuccess, which calls callback.invoke(Unit) or callback.onError. The
        // cast of result["status"] to String throws if that entry is missing or is not a String,
        // and in that case the listener is never reached.
        pims.initialize(settings) { result ->
            MyMLogger.i("PimsAuthentManagerDataSource:configureAuthentManager ${(result["status"] as String).isPimsSuccess()}")
            parseAuthentSuccess(result, callback)
        }
    }

    /**
     * The local map named parameters shadows the class property inside this and the other suspend
     * builders. The PIMS callback must fire once per call, because resuming a continuation twice
     * throws IllegalStateException.
     */
    // PIMS answers the user name as result {type, username}: UserEmailResponseHandler reads it.
    @Suppress("UNCHECKED_CAST")
    override suspend fun getUserEmail(): ResultEvent<String> = suspendCancellableCoroutine<ResultEvent<String?>> { continuation ->
        val parameters = HashMap<String, Any>().apply {
            // actionType "basic" with type "username" selects the user name lookup;
            // isAccountLocked and isDeviceActivated send actionType "strong" on the same account
            // path.
            this["actionType"] = "basic"
            this["type"] = "username"
        }
        // UserEmailResponseHandler gets the continuation and this instance and is what resumes the
        // coroutine. The cast after the builder only retypes ResultEvent<String?> as
        // ResultEvent<String>, because generics are erased and no null check happens at runtime.
        pims.get("pims.authentication.account", parameters, UserEmailResponseHandler(continuation, this@PimsAuthentManagerDataSourceImpl))
    } as ResultEvent<String>

    /**
     * authenticateUser, createAccount, logout, updatePassword and updateLogin differ only in the
     * "action" value sent to "pims.authentication.user". Each one resumes with
     * parsePIMSResponse<Unit>, which catches its own decoding exceptions, so a malformed response
     * resumes the coroutine with a Failure instead of throwing out of the PIMS callback.
     */
    override suspend fun authenticateUser(): ResultEvent<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "login"
        }
        pims.set("pims.authentication.user", parameters) { response ->
            continuation.resume(parsePIMSResponse<Unit>(response))
        }
    }

    override suspend fun createAccount(): ResultEvent<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "createAccount"
        }
        pims.set("pims.authentication.user", parameters) { response ->
            continuation.resume(parsePIMSResponse<Unit>(response))
        }
    }

    // PIMS answers tokens as result {type, token}: CvsTokenResponseHandler reads it.
    @Suppress("UNCHECKED_CAST")
    override suspend fun getCVSToken(): ResultEvent<String> = suspendCancellableCoroutine<ResultEvent<String?>> { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "get"
            this["type"] = "CVS"
        }
        // getCVSToken, getIDToken and refreshCVSToken share this path, and the action/type pair
        // picks the token: get/CVS here, get/IDToken and refresh/CVS in the other two.
        pims.get("pims.authentication.token", parameters, CvsTokenResponseHandler(continuation, this@PimsAuthentManagerDataSourceImpl))
    } as ResultEvent<String>

    override suspend fun logout(): ResultEvent<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "logout"
        }
        pims.set("pims.authentication.user", parameters) { response ->
            continuation.resume(parsePIMSResponse<Unit>(response))
        }
    }

    /**
     * toMutableMap copies the response, so removing "parameters" leaves PIMS's map untouched. The
     * reified T lets the anonymous TypeToken capture the caller's concrete type, for example
     * PimsResponse<Unit>. On success the result is wrapped. Otherwise the error's code, label and
     * subCode go into ResultEvent.Failure, or code -1 is used when error is null. An exception
     * while encoding, decoding or casting becomes code -1 with the exception message.
     */
    private inline fun <reified T> parsePIMSResponse(response: Map<String, Any>): ResultEvent<T> {
        return try {
            val mutableResponse = response.toMutableMap()
            //remove the "parameters" entry before deserializing
            mutableResponse.remove("parameters")
            val json = Gson().toJson(mutableResponse)
            val type = object : TypeToken<PimsResponse<T>>() {}.type
            val pimsResponse = Gson().fromJson<Any>(json, type) as PimsResponse<T>

            when {
                pimsResponse.status.isPimsSuccess() ->
                    ResultEvent.Success(pimsResponse.result)
                else -> {
                    val error = pimsResponse.error
                    // A SubError is built even without a subCode: an error {code 12, label "x"}
                    // with no subCode yields Failure(12, "x", SubError(null, null)).
                    error?.run {
                        ResultEvent.Failure(
                            error.code,
                            error.label,
                            subError = SubError(error.subCode?.code, error.subCode?.label)
                        )

                    } ?: ResultEvent.Failure(-1, "PIMS Response cannot be determined")
                }
            }
        } catch (e: Exception) {
            MyMLogger.e(e,e.message)
            return ResultEvent.Failure(-1, "Parse PIMS Response failed : ${e.message}")
        }
    }

    /**
     * Decodes like the single-type overload, but on success it passes result through transform and
     * wraps what that returns. transform runs inside the try, so an exception it throws also
     * becomes the -1 "Parse PIMS Response failed" Failure.
     */
    private inline fun <reified T, V> parsePIMSResponse(response: Map<String, Any>, transform: (T) -> V): ResultEvent<V> {
        return try {
            val mutableResponse = response.toMutableMap()
            //remove the "parameters" entry before deserializing
            mutableResponse.remove("parameters")
            val json = Gson().toJson(mutableResponse)
            val type = object : TypeToken<PimsResponse<T>>() {}.type
            val pimsResponse = Gson().fromJson<Any>(json, type) as PimsResponse<T>

            when {
                pimsResponse.status.isPimsSuccess() ->
                    ResultEvent.Success(transform(pimsResponse.result))
                else -> {
                    val error = pimsResponse.error
                    error?.run {
                        ResultEvent.Failure(
                            error.code,
                            error.label,
                            subError = SubError(error.subCode?.code, error.subCode?.label)
                            )

                    } ?: ResultEvent.Failure(-1, "PIMS Response cannot be determined")
                }
            }
        } catch (e: Exception) {
            MyMLogger.e(e,e.message)
            return ResultEvent.Failure(-1, "Parse PIMS Response failed : ${e.message}")
        }
    }

    /**
     * Enrolls with the chosen PIN through action "enroll" on the enrollment path;
     * strongAuthDeleteUserAccount uses the same path with action "remove". Both report to the
     * listener through parseAuthentSuccess.
     */
    override fun strongAuthFinalizeActivation(pinCode: String, callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "enroll"
            this["pinCode"] = pinCode
        }
        pims.set("pims.authentication.enrollment", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    /**
     * Unlike parsePIMSResponse, this keeps the "parameters" entry and has no try/catch, so Gson or
     * cast errors propagate out of the PIMS callback. On a non-success status with a null error,
     * onError gets a Failure with code -1.
     */
    private fun parseAuthentSuccess(response: Map<String, Any>, callback: CallBackListener<Unit>) {
        val json = Gson().toJson(response)
        val type = object : TypeToken<PimsResponse<Unit>>() {}.type
        val pimsResponse = Gson().fromJson<Any>(json, type) as PimsResponse<Unit>
        if (pimsResponse.status.isPimsSuccess()) {
            callback.invoke(Unit)
        } else {
            pimsResponse.error?.run { callback.onError(toFailure()) }
                ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
        }
    }

    override fun strongAuthDeleteUserAccount(callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "remove"
        }
        pims.set("pims.authentication.enrollment", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override suspend fun changePinCode(oldPinCode: String, newPinCode: String): Result<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "update"
            this["oldPIN"] = oldPinCode
            this["newPIN"] = newPinCode
        }
        // parseAuthentSuccess calls the listener synchronously, so on a decodable response the
        // continuation is resumed inside runCatching with Result.Success or with Result.Failure
        // carrying the error code, label and sub-error.
        pims.set("pims.authentication.pincode", parameters) { response ->
            runCatching {
                parseAuthentSuccess(response, object : CallBackListener<Unit> {
                    override fun invoke(result: Unit) {
                        continuation.resume(Result.Success(result))
                    }

                    override fun onError(error: Failure) {
                        continuation.resume(Result.Failure(error.errorCode, error.errorLabel, error.subError))
                    }
                })
            }.onFailure { MyMLogger.e(it, it.message) }
            // If parseAuthentSuccess threw before reaching the listener, runCatching only logs,
            // and the continuation is still active; this resumes it with -1. After a normal resume
            // isActive is false, so the coroutine is not resumed a second time.
            if (continuation.isActive) {
                continuation.resume(Result.Failure(-1, "PIMS Response cannot be determined", SubError(null, null)))
            }
        }
    }

    /**
     * The three SMS-code requests use pims.get on "pims.authentication.smscode" and differ only in
     * "type": "enrollment", "resetPIN", or "phoneNumberCertification" plus the number. The
     * received code is later submitted with pims.set on the same path.
     */
    override fun requestSMSCodeForPhoneEnrolment(callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["type"] = "enrollment"
        }
        pims.get("pims.authentication.smscode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override fun requestSMSCodeForResetPin(callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["type"] = "resetPIN"
        }
        pims.get("pims.authentication.smscode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["type"] = "phoneNumberCertification"
            this["phoneNumber"] = phoneNumber
        }
        pims.get("pims.authentication.smscode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    /**
     * validatePhoneNumber and updateTrustedPhoneNumber send the same phoneNumber and smsCode pair,
     * with action "addPhoneNumber" in one and "modifyPhoneNumber" in the other.
     */
    override fun validatePhoneNumber(smsCode: String, phoneNumber: String, callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "addPhoneNumber"
            this["phoneNumber"] = phoneNumber
            this["smsCode"] = smsCode
        }
        pims.set("pims.authentication.smscode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override fun updateTrustedPhoneNumber(smsCode: String, phoneNumber: String, callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "modifyPhoneNumber"
            this["phoneNumber"] = phoneNumber
            this["smsCode"] = smsCode
        }
        pims.set("pims.authentication.smscode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override fun strongAuthActivation(activationCode: String, callback: CallBackListener<String>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "enrollment"
            this["smsCode"] = activationCode
        }
        pims.set("pims.authentication.smscode", parameters) { response ->
            val type = object : TypeToken<PimsResponse<StrongAuthActivation>>() {}.type
            // Decoded inline in the same way as parseAuthentSuccess: "parameters" is kept and
            // there is no try/catch, so decoding errors propagate out of the PIMS callback.
            // getTrustedPhoneNumber and getOTPCodeWithPin follow the same shape.
            val pimsResponse = Gson().fromJson<Any>(Gson().toJson(response), type) as PimsResponse<StrongAuthActivation>
            if (pimsResponse.status.isPimsSuccess()) {
                // orEmpty turns a null status into "", so this listener never receives null.
                callback.invoke(pimsResponse.result.status.orEmpty())
            } else {
                pimsResponse.error?.run { callback.onError(toFailure()) }
                    ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
            }
        }
    }

    override suspend fun getIDToken(): ResultEvent<String> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "get"
            this["type"] = "IDToken"
        }
        // IdTokenResponseHandler gets only the continuation, which is typed ResultEvent<String>
        // directly, without the nullable step that getUserEmail and getCVSToken use.
        pims.get("pims.authentication.token", parameters, IdTokenResponseHandler(continuation))
    }

    override fun getTrustedPhoneNumber(callback: CallBackListener<String>) {
        // No request parameters are needed, so null is passed as the map; a null phoneNumber in
        // the result reaches the listener as "".
        pims.get("pims.authentication.trustedphonenumber", null) { response ->
            val type = object : TypeToken<PimsResponse<TrustedPhoneNumber>>() {}.type
            val pimsResponse = Gson().fromJson<Any>(Gson().toJson(response), type) as PimsResponse<TrustedPhoneNumber>
            if (pimsResponse.status.isPimsSuccess()) {
                callback.invoke(pimsResponse.result.phoneNumber.orEmpty())
            } else {
                pimsResponse.error?.run { callback.onError(toFailure()) }
                    ?: callback.onError(Failure(-1, "PIMS Response cannot be determined"))
            }
        }
    }

    override fun isAccountLocked(callback: CallBackListener<String>) {
        val parameters = HashMap<String, Any>().apply {
            this["actionType"] = "strong"
            this["type"] = "isAccountBlocked"
        }
        // AccountLockedResponseHandler receives the listener and is what calls it back;
        // isDeviceActivated works the same way with its own handler.
        pims.get("pims.authentication.account", parameters, AccountLockedResponseHandler(callback))
    }

    override fun isDeviceActivated(callback: CallBackListener<Boolean>) {
        val parameters = HashMap<String, Any>().apply {
            this["actionType"] = "strong"
            this["type"] = "isDeviceActivated"
        }
        pims.get("pims.authentication.account", parameters, DeviceActivatedResponseHandler(callback))
    }

    /**
     * Resets the PIN with action "reset", sending the new PIN as "pinCode" and the reset SMS code
     * as "smsCode". changePinCode instead sends "update" with "oldPIN" and "newPIN" on the same
     * path.
     */
    override fun strongauthResetPin(newPinCode: String, resetCode: String, callback: CallBackListener<Unit>) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "reset"
            this["pinCode"] = newPinCode
            this["smsCode"] = resetCode
        }
        pims.set("pims.authentication.pincode", parameters) { response ->
            parseAuthentSuccess(response, callback)
        }
    }

    override fun getOTPCodeWithPin(pinCode: String, callback: CallBackListener<String>?) {
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "withPIN"
            this["pinCode"] = pinCode
        }
        // callback is nullable: with null the request is still sent, and the safe calls drop the
        // decoded OTP or error.
        pims.get("pims.authentication.otp", parameters) { response ->
            val type = object : TypeToken<PimsResponse<OTPCodeWithPin>>() {}.type
            val pimsResponse = Gson().fromJson<Any>(Gson().toJson(response), type) as PimsResponse<OTPCodeWithPin>
            if (pimsResponse.status.isPimsSuccess()) {
                callback?.invoke(pimsResponse.result.otp.orEmpty())
            } else {
                pimsResponse.error?.run { callback?.onError(toFailure()) }
                    ?: callback?.onError(Failure(-1, "PIMS Response cannot be determined"))
            }
        }
    }

    /**
     * The result comes only from refreshCVSToken. A non-null value becomes the third Tokens
     * argument with the first two null, and a null value becomes Failure(ERROR_UNEXPECTED). A
     * Failure is rebuilt field by field to change its type from ResultEvent<String?> to
     * ResultEvent<Tokens>, keeping code, label, throwable and sub-error.
     */
    override suspend fun refreshToken(tokens: Tokens): ResultEvent<Tokens> =
            when (val resultEvent = refreshCVSToken()) {
                is ResultEvent.Success -> {
                    resultEvent.value?.let {
                        ResultEvent.Success(Tokens(null, null, it))
                    } ?: ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                }
                is ResultEvent.Failure -> ResultEvent.Failure(resultEvent.errorCode, resultEvent.errorLabel, resultEvent.throwable, resultEvent.subError)
            }

    /**
     * Typed ResultEvent<String?> so that refreshToken can tell a null token value apart from a
     * failure; RefreshCvsTokenResponseHandler receives the continuation and this instance.
     */
    private suspend fun refreshCVSToken(): ResultEvent<String?> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "refresh"
            this["type"] = "CVS"
        }
        pims.get("pims.authentication.token", parameters, RefreshCvsTokenResponseHandler(continuation, this@PimsAuthentManagerDataSourceImpl))
    }

    override suspend fun updatePassword(): ResultEvent<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "updatePassword"
        }
        pims.set("pims.authentication.user", parameters) { response ->
            continuation.resume(parsePIMSResponse<Unit>(response))
        }
    }

    override suspend fun updateLogin() : ResultEvent<Unit> = suspendCancellableCoroutine { continuation ->
        val parameters = HashMap<String, Any>().apply {
            this["action"] = "updateLogin"
        }
        pims.set("pims.authentication.user", parameters) { response ->
            continuation.resume(parsePIMSResponse<Unit>(response))
        }
    }
}
private const val API_PIMS_AUTHENTICATION_TOKEN = "pims.authentication.token"
private const val API_PIMS_AUTHENTICATION_ACCOUNT = "pims.authentication.account"
private const val API_PIMS_AUTHENTICATION_TRUSTEDPHONENUMBER =
    "pims.authentication.trustedphonenumber"
private const val API_PIMS_AUTHENTICATION_PINCODE = "pims.authentication.pincode"
private const val API_PIMS_AUTHENTICATION_ENROLLMENT = "pims.authentication.enrollment"
private const val API_PIMS_AUTHENTICATION_OTP = "pims.authentication.otp"
private const val API_PIMS_AUTHENTICATION_SMSCODE = "pims.authentication.smscode"
private const val API_PIMS_AUTHENTICATION_USER = "pims.authentication.user"

const val CLIENT_ID = "clientId"
const val CLIENT_SECRET = "clientSecret"
const val PASSWORD = "password"
const val LOGIN_REDIRECT_URI = "loginRedirectURI"
const val WEBVIEW_REDIRECT_URI = "webviewsRedirectURI"

const val TYPE = "type"
const val CVS = "CVS"
const val B2C = "B2C"
const val STRONG = "strong"

const val UPDATE = "update"

const val PHONE_NUMBER = "phoneNumber"
const val PHONE_NUMBER_CERTIFICATION = "phoneNumberCertification"

const val MODIFY_PHONE_NUMBER = "modifyPhoneNumber"
const val ADD_PHONE_NUMBER = "addPhoneNumber"

const val SMS_CODE = "smsCode"

const val REMOVE = "remove"


const val GET = "get"


const val REFRESH = "refresh"
/**
 * ACCOUNT_BLOCKED ("AccountBlocked") is a different string from IS_ACCOUNT_BLOCKED
 * ("isAccountBlocked"), which is the type value isAccountLocked sends.
 */
const val ACCOUNT_BLOCKED = "AccountBlocked"

const val CREATE_ACCOUNT = "createAccount"
const val MACID = "macID"
const val LOGIN = "login"
const val WITH_PIN = "withPIN"


const val ENROLLMENT = "enrollment"
const val ALREADY_ENROLLED = "alreadyEnrolled"
const val NOT_ENROLLED = "notEnrolled"


const val ENROLL = "enroll"

/**
 * RESET_PIN is the SMS-code type used by requestSMSCodeForResetPin, while RESET is the action
 * strongauthResetPin sends on the pincode path.
 */
const val RESET_PIN = "resetPIN"
const val OLD_PIN = "oldPIN"
const val NEW_PIN = "newPIN"
const val PIN_BLOCKED = "PinBlocked"
const val PIN_CODE = "pinCode"

const val RESET = "reset"



const val AM_SERVICE_BASIC = "basic"
const val AM_TYPE_USERNAME = "username"


const val UPDATE_PASSWORD = "updatePassword"


const val IS_ACCOUNT_BLOCKED = "isAccountBlocked"
const val IS_DEVICE_ACTIVATED = "isDeviceActivated"

const val LOG_LEVEL = "logLevel"
const val LOG_LEVEL_HIGH = "high"
const val NEW_LOG_FILE = "newLogFile"
const val NEW_LOG_TIME_DURATION = "newLogTimeDuration"

const val PRODUCTION = "Production"
const val PREPRODUCTION = "PreProduction"
const val IN_WEBOURL = "inWeboURL"

const val APP_LAUNCH = "appLaunch"
const val ID_TOKEN = "IDToken"

const val UPDATE_LOGIN = "updateLogin"
/**
 * The key that parsePIMSResponse, UpdateLoginCallback and UpdatePasswordCallback remove from a
 * response before Gson decodes it.
 */
const val PARAMETERS = "parameters"
const val LOGOUT = "logout"
const val TOKEN = "token"
