package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerGetOtpCodeCallback] - This class implements the getOTPCode option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the OTP Code is requested
 */
internal class PIMSCoreManagerGetOtpCodeCallback (private val callback : AuthentManagerCallback<String>) : GetOTPCallback {
    /**
     * This function is executed if the OTP Code could not be retrieved
     * @param error Error triggered by the getOTP service
     */
    override fun onFailure(error: AMError) {
        // The AMError from the OTP request reaches the core caller unchanged.
        callback.onFailure(error)
    }

    /**
     * This function is executed if the OTP code get was successfully executed
     * @param otp OTP obtained
     */
    override fun onSuccess(otp: String) {
        // The OTP string is forwarded as received, with no check of its format or length.
        callback.onSuccess(otp)
    }
}
