/*
 * Declares session operations as a contract with no behaviour of its own. Every non-suspend member
 * reports its outcome through a CallBackListener instead of a return value, and four of them
 * accept a null listener. The two suspend functions at the end return ResultEvent or Result
 * directly, so they need a coroutine caller.
 */
package com.base.domain.repository

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.CarKeyStatus
import com.base.framework.datasources.impl.pims.models.Coordinates
import com.base.utils.CallBackListener
import com.base.utils.Result

/**
 * Session information
 */
interface PimsRepository {
    /**
     * The third parameter is spelled contryCode, so named-argument calls must use that exact
     * spelling.
     */
    fun configureAuthentManager(brandName: String, brandNameMinify: String, contryCode: String, callback: CallBackListener<Unit>)
    fun updateTrustedPhoneNumber(smsCode: String, phoneNumber: String, callback: CallBackListener<Unit>)
    fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: CallBackListener<Unit>)
    fun validatePhoneNumber(smsCode: String, phoneNumber: String, callback: CallBackListener<Unit>)
    fun isDeviceActivated(callback: CallBackListener<Boolean>)
    fun requestSMSCodeForPhoneEnrolment(callback: CallBackListener<Unit>)
    fun requestSMSCodeForResetPin(callback: CallBackListener<Unit>)
    fun strongAuthActivation(activationCode: String, callback: CallBackListener<String>)
    fun strongauthResetPin(newPinCode: String, resetCode: String, callback: CallBackListener<Unit>)
    fun strongAuthDeleteUserAccount(callback: CallBackListener<Unit>)
    fun strongAuthFinalizeActivation(pinCode: String, callback:CallBackListener<Unit>)
    fun getPrivacy(vin: String, callback: CallBackListener<String>?)
    fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>)
    fun getOTPCodeWithPin(pinCode: String, callback: CallBackListener<String>?)
    fun getCoordinates(location: String, callback: CallBackListener<Coordinates>?)
    fun getTrustedPhoneNumber(callback: CallBackListener<String>)
    fun isAccountLocked(callback: CallBackListener<String>)
    /**
     * Because address has a default but preserve after it does not, leaving address out needs
     * named arguments. A positional call must pass address, null included, before preserve.
     */
    fun sendDestination(vin: String, latitude: Double, longitude: Double, address: String? = null, preserve: Boolean, callback: CallBackListener<String>?)

    suspend fun getIDToken(): ResultEvent<String>
    suspend fun changePinCode(oldPinCode: String, newPinCode: String): Result<Unit>
}
