package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

/**
 * Each operation suspends its caller until the matching callback resumes the continuation with a
 * ResultEvent.
 */
internal class PimsAuthentManagerDataSourceImpl(
    private val pimsManager: PimsManager
) : PimsAuthentManagerDataSource {

    /**
     * One mutex per operation kind: calls of the same kind share a lock, while different kinds
     * never share one.
     */
    private val mutexPassword = Mutex()
    private val mutexPin = Mutex()
    private val mutexPhoneNumber = Mutex()
    private val mutexSmsCode = Mutex()

    override suspend fun addNumberPhone(
        phoneNumber: String?,
        smsCode: String?
    ): ResultEvent<Unit> = suspendCancellableCoroutine {
        mutexPhoneNumber.executeSuspendMethod {
            val params = mapOf(
                PHONE_NUMBER to phoneNumber,
                PHONE_NUMBER_CERTIFICATION to true,
                SMS_CODE to smsCode
            )
            pimsManager.postCallSync(
                apiRef = API_PIMS_AUTHENTICATION_TRUSTEDPHONENUMBER,
                method = ADD_PHONE_NUMBER,
                params = params,
                callback = AddPhoneNumberCallback(
                    cont = it,
                    dataSource = this@PimsAuthentManagerDataSourceImpl
                )
            )
        }

    }

    override suspend fun updatePassword(
        login: String?,
        oldPassword: String?,
        newPassword: String?
    ): ResultEvent<Unit> = suspendCancellableCoroutine {
        mutexPassword.executeSuspendMethod {
            val params = mapOf(
                LOGIN to login,
                OLD_PIN to oldPassword,
                NEW_PIN to newPassword
            )
            pimsManager.postCallSync(
                apiRef = API_PIMS_AUTHENTICATION_ACCOUNT,
                method = UPDATE_PASSWORD,
                params = params,
                callback = UpdatePasswordCallback(
                    cont = it,
                    dataSource = this@PimsAuthentManagerDataSourceImpl
                )
            )
        }
    }

    /**
     * newPin comes first here, while the request map is keyed by name, so argument order only
     * matters to callers.
     */
    override suspend fun updatePin(newPin: String, oldPin: String): ResultEvent<Unit> =
        suspendCancellableCoroutine {

            mutexPin.executeSuspendMethod {
                val params = mapOf(
                    NEW_PIN to newPin,
                    OLD_PIN to oldPin
                )
                pimsManager.postCallSync(
                    apiRef = API_PIMS_AUTHENTICATION_PINCODE,
                    method = RESET_PIN,
                    params = params,
                    callback = UpdatePinCallback(
                        cont = it,
                        dataSource = this@PimsAuthentManagerDataSourceImpl
                    )
                )
            }
        }

    override suspend fun updateLogin(oldLogin: String, newLogin: String): ResultEvent<Unit> =
        suspendCancellableCoroutine {
            val params = mapOf(
                OLD_PIN to oldLogin,
                NEW_PIN to newLogin
            )
            pimsManager.postCallSync(
                apiRef = API_PIMS_AUTHENTICATION_ACCOUNT,
                method = UPDATE_LOGIN,
                params = params,
                callback = UpdateLoginCallback(
                    cont = it,
                    dataSource = this@PimsAuthentManagerDataSourceImpl
                )
            )
        }

    override suspend fun updateSmsCode(login: String?, password: String?): ResultEvent<Unit> =
        suspendCancellableCoroutine {

            mutexSmsCode.executeSuspendMethod {
                val params = mapOf(
                    LOGIN to login,
                    OLD_PIN to password
                )
                pimsManager.postCallSync(
                    apiRef = API_PIMS_AUTHENTICATION_TRUSTEDPHONENUMBER,
                    method = ENROLL,
                    params = params,
                    callback = UpdateSmsCodeCallback(
                        cont = it,
                        dataSource = this@PimsAuthentManagerDataSourceImpl
                    )
                )
            }
        }

}
/**
 * API references select the service a call is posted to; the method constants below select the
 * operation within it.
 */
private const val API_PIMS_AUTHENTICATION_TOKEN = "pims.authentication.token"
private const val API_PIMS_AUTHENTICATION_ACCOUNT = "pims.authentication.account"
private const val API_PIMS_AUTHENTICATION_TRUSTEDPHONENUMBER =
    "pims.authentication.trustedphonenumber"
private const val API_PIMS_AUTHENTICATION_PINCODE = "pims.authentication.pincode"
private const val API_PIMS_AUTHENTICATION_ENROLLMENT = "pims.authentication.enrollment"
private const val API_PIMS_AUTHENTICATION_OTP = "pims.authentication.otp"
private const val API_PIMS_AUTHENTICATION_SMSCODE = "pims.authentication.smscode"
private const val API_PIMS_AUTHENTICATION_USER = "pims.authentication.user"

/**
 * These values are request and response keys. They are public, so other files may depend on them,
 * and changing a string changes what is sent or read.
 */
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
const val ACCOUNT_BLOCKED = "AccountBlocked"

const val CREATE_ACCOUNT = "createAccount"
const val MACID = "macID"
const val LOGIN = "login"
const val WITH_PIN = "withPIN"


const val ENROLLMENT = "enrollment"
const val ALREADY_ENROLLED = "alreadyEnrolled"
const val NOT_ENROLLED = "notEnrolled"


const val ENROLL = "enroll"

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
 * Key stripped from each response map by the update callbacks before parsing.
 */
const val PARAMETERS = "parameters"
const val LOGOUT = "logout"
const val TOKEN = "token"
