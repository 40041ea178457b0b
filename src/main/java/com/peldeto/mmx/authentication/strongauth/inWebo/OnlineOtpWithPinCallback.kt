/*
 * Final step of both OTP chains. On success it hands the manager's onlineOtp to the ISAGetOTP
 * callback set by GetOtpCodeCallback or GetOtpCodeWithPinCallback. On failure it forwards the
 * error.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class OnlineOtpWithPinCallback(private val manager: InWeboManager): HandlerCallback<ISAGetOTP>() {

    override fun onSuccess() {
        debug("onlineOTPWithPin::onSuccess")
        // onlineOtp is read at the moment the step succeeds.
        getCallback()?.onSuccess(manager.onlineOtp)
    }

    override fun onFailure(error: SAError) {
        warning("onlineOTPWithPin::onFailure", error)
        getCallback()?.onFailure(error)
    }
}
