package com.obreno.pims.core.managers

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.callbacks.AuthentManagerCallback

/**
 * [PIMSCoreManagerGetOtpCodeWithPinCallback] - This class implements the getOTPCodeWithPin option of the AuthentManager for the Core Manager
 * @property callback Callback to execute when the OTP Code is requested
 */
internal class PIMSCoreManagerGetOtpCodeWithPinCallback (private val callback : AuthentManagerCallback<String>) : GetOTPCallback {
    /**
     * This function is executed if the OTP Code could not be obtained
     * @param error Error triggered while retrieving the OTP
     */
    override fun onFailure(error: AMError) {
        // The AMError from the PIN-based OTP request reaches the core caller unchanged.
        callback.onFailure(error)
    }

    /**
     * This function is executed if the OTP was successfully obtained
     * @param otp OTP retrieved
     */
    override fun onSuccess(otp: String) {
        // The OTP string is forwarded as received, with no check of its format or length.
        callback.onSuccess(otp)
    }
}
