/*
 * Implements the PIMS repository by delegating each call to one of three data sources.
 * Authentication, PIN and phone operations go to the authentication manager source, car key status
 * goes to the car key source, and coordinates, privacy and destination sending go to the
 * navigation source. Most methods report through a CallBackListener that is passed on unchanged,
 * so results and errors reach the caller however that source delivers them. The two suspend
 * methods instead return their result directly and must be called from a coroutine. No state is
 * kept between calls apart from the injected sources.
 */
package com.base.data.repositories.impl

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.data.datasources.pims.PimsCarKeyDataSource
import com.base.data.datasources.pims.PimsMMXCEANavigationDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import com.base.framework.datasources.impl.pims.models.CarKeyStatus
import com.base.framework.datasources.impl.pims.models.Coordinates
import com.base.utils.CallBackListener
import com.base.utils.Result
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlin.Unit

class PimsRepositoryImpl(private val pimsAuthentManagerDataSource: PimsAuthentManagerDataSource,
                        private val pimsCarKeyDataSource: PimsCarKeyDataSource,
                        private val pimsMMXCEANavigationDataSource: PimsMMXCEANavigationDataSource
) : PimsRepository {

    private val gson: Gson = GsonBuilder().setLenient().create()

    /**
     * Passes the three configuration strings by position, and all three are String, so swapping
     * their order here would misconfigure the data source without any compile error.
     */
    override fun configureAuthentManager(brandName: String, brandNameMinify: String, contryCode: String, callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.configureAuthentManager(brandName, brandNameMinify, contryCode, callback)
    }

     override fun strongAuthFinalizeActivation(pinCode: String, callback:CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.strongAuthFinalizeActivation(pinCode, callback)
    }

    override fun strongAuthDeleteUserAccount(callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.strongAuthDeleteUserAccount(callback)
    }



    /**
     * Suspends until the data source finishes and returns its Result as is, so both success and
     * failure are carried in the returned value rather than in a callback.
     */
    override suspend fun changePinCode(oldPinCode: String, newPinCode: String): Result<Unit> {
        return pimsAuthentManagerDataSource.changePinCode(oldPinCode, newPinCode)
    }

    override fun requestSMSCodeForPhoneEnrolment(callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.requestSMSCodeForPhoneEnrolment(callback)
    }

    override fun requestSMSCodeForResetPin(callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.requestSMSCodeForResetPin(callback)
    }

    override fun requestSmsCodeForNumberCertification(phoneNumber: String, callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.requestSmsCodeForNumberCertification(phoneNumber, callback)
    }

    override fun validatePhoneNumber(smsCode: String, phoneNumber: String,
                                     callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.validatePhoneNumber(smsCode, phoneNumber, callback)
    }

    override fun updateTrustedPhoneNumber(smsCode: String, phoneNumber: String,
                                          callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.updateTrustedPhoneNumber(smsCode, phoneNumber, callback)
    }

    override fun strongAuthActivation(activationCode: String, callback: CallBackListener<String>) {
        pimsAuthentManagerDataSource.strongAuthActivation(activationCode, callback)
    }

    /**
     * Returns a ResultEvent rather than the Result used by changePinCode, so callers of the two
     * suspend methods handle different wrapper types.
     */
    override suspend fun getIDToken(): ResultEvent<String> {
        return pimsAuthentManagerDataSource.getIDToken()
    }

    override fun getTrustedPhoneNumber(callback: CallBackListener<String>) {
        pimsAuthentManagerDataSource.getTrustedPhoneNumber(callback)
    }

    override fun isAccountLocked(callback: CallBackListener<String>) {
        pimsAuthentManagerDataSource.isAccountLocked(callback)
    }


    override fun isDeviceActivated(callback: CallBackListener<Boolean>) {
        pimsAuthentManagerDataSource.isDeviceActivated(callback)
    }


    override fun strongauthResetPin(newPinCode: String, resetCode: String, callback: CallBackListener<Unit>) {
        pimsAuthentManagerDataSource.strongauthResetPin(newPinCode, resetCode, callback)
    }

    /**
     * Unlike the other authentication methods, this listener is nullable, and it is forwarded even
     * when null.
     */
    override fun getOTPCodeWithPin(pinCode: String,
                                   callback: CallBackListener<String>?) {
        pimsAuthentManagerDataSource.getOTPCodeWithPin(pinCode, callback)
    }

    /**
     * This is the only call that uses the car key data source.
     */
    override fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>) {
        pimsCarKeyDataSource.getCarKeyStatus(callback)
    }

    override fun getCoordinates(location: String, callback: CallBackListener<Coordinates>?) {
        pimsMMXCEANavigationDataSource.getCoordinates(location, callback)
    }

    override fun getPrivacy(vin: String, callback: CallBackListener<String>?) {
        pimsMMXCEANavigationDataSource.getPrivacy(vin, callback)
    }

    /**
     * The address may be null and preserve is passed unchanged; latitude and longitude are not
     * checked for range before they are forwarded.
     */
    override fun sendDestination(vin: String, latitude: Double, longitude: Double, address: String?, preserve: Boolean, callback: CallBackListener<String>?) {
        pimsMMXCEANavigationDataSource.sendDestination(vin, latitude, longitude, address, preserve, callback)
    }
}
