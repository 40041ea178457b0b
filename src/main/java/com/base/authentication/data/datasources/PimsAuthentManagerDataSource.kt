/*
 * Declares the contract for an authentication manager: account lifecycle, token and email lookup,
 * and strong-authentication work around PIN codes, SMS codes, trusted phone numbers and device
 * activation. Two calling styles coexist: suspend functions hand back their outcome directly,
 * while the others report asynchronously through a CallBackListener.
 */
package com.base.authentication.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.base.utils.Result

interface PimsAuthentManagerDataSource {
    fun configureAuthentManager(brandName: String, brandNameMinify: String, contryCode :String, callback: CallBackListener<Unit>)
    suspend fun createAccount(): ResultEvent<Unit>
    suspend fun authenticateUser(): ResultEvent<Unit>
    suspend fun getCVSToken(): ResultEvent<String>
    suspend fun getUserEmail(): ResultEvent<String>
    suspend fun logout(): ResultEvent<Unit>
    suspend fun getIDToken(): ResultEvent<String>
    suspend fun updatePassword(): ResultEvent<Unit>
    suspend fun updateLogin(): ResultEvent<Unit>
    fun strongauthResetPin(
        newPinCode: String,
        resetCode: String,
        callback: CallBackListener<Unit>
    )
    /**
     * Unlike the other suspend functions, this returns a Result rather than a ResultEvent, so
     * callers handle a different wrapper here.
     */
    suspend fun changePinCode(
        oldPinCode: String,
        newPinCode: String
    ): Result<Unit>
    fun strongAuthDeleteUserAccount(callback: CallBackListener<Unit>)

    fun requestSMSCodeForPhoneEnrolment(callback: CallBackListener<Unit>)

    fun requestSMSCodeForResetPin(callback: CallBackListener<Unit>)
        fun getTrustedPhoneNumber(callback: CallBackListener<String>)

    fun validatePhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callback: CallBackListener<Unit>
    )

    fun updateTrustedPhoneNumber(
            smsCode: String,
            phoneNumber: String,
            callback: CallBackListener<Unit>
        )

    fun requestSmsCodeForNumberCertification(
        phoneNumber: String,
        callback: CallBackListener<Unit>
    )

    /**
     * The activation code's outcome arrives as a String through the callback.
     */
    fun strongAuthActivation(
            activationCode: String,
            callback: CallBackListener<String>
        )

    fun strongAuthFinalizeActivation(
        pinCode: String,
        callback: CallBackListener<Unit>
    )

    fun isDeviceActivated(
        callback: CallBackListener<Boolean>
    )

    /**
     * This is the only method whose callback is nullable, so implementations must tolerate being
     * given no listener.
     */
    fun getOTPCodeWithPin(pinCode: String, callback: CallBackListener<String>?)

    /**
     * The locked state is reported as a String, not a Boolean.
     */
    fun isAccountLocked(callback: CallBackListener<String>)

}
