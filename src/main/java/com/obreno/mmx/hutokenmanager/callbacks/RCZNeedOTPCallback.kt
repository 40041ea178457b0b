package com.obreno.mmx.hutokenmanager.callbacks

import com.obreno.mmx.authent.AMError

/**
 * The caller's answer to RCZTokenCallback.onNeedOTP: the new OTP, or the error that prevented it.
 */
interface RCZNeedOTPCallback {
    fun onOtpSuccess(newOtp: String?)
    fun onOtpError(e: AMError?)
}
