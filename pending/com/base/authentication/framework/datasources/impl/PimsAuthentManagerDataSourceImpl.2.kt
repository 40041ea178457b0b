package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

// Superseded copy of PimsAuthentManagerDataSourceImpl (an older version built on PimsManager);
// the class in PimsAuthentManagerDataSourceImpl.kt replaces it. Kept out of the build.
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
