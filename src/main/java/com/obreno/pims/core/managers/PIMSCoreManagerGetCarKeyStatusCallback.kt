package com.obreno.pims.core.managers

import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.callbacks.CarKeyCallback
import com.obreno.pims.core.model.CarKeyStatus
import java.util.Date

/**
 * [PIMSCoreManagerGetCarKeyStatusCallback] - This class implements the getCarKeyStatus option of the CARKManager for the Core Manager
 * @property callback Callback to execute when the user requests the car key status
 */
internal class PIMSCoreManagerGetCarKeyStatusCallback (private val callback : CarKeyCallback<CarKeyStatus>) : GetCarKeyCallback {
    /**
     * [onFailure] - This function is executed if the CarKeyStatus could not be obtained
     * @param error Error triggered while obtaining the car key status
     */
    override fun onFailure(error: CarKeyError) {
        // The CarKeyError is passed through without mapping, so the core caller sees the library's
        // own error value.
        callback.onFailure(error)
    }

    /**
     * [onSuccess] - This function is executed when car key status was successfully retrieved
     * @param hasCarKey States if the user have a valid car key
     * @param vin States the VIN of the vehicle already validated for the user
     * @param securityCode State the current security code
     * @param securityExpiration State the time that expressed the validity of the security code
     */
    override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
        // The four library values are wrapped into one CarKeyStatus; vin, securityCode and
        // securityExpiration are nullable and stay null when the library gives none.
        callback.onSuccess(CarKeyStatus(hasCarKey, vin, securityCode, securityExpiration))
    }

}
