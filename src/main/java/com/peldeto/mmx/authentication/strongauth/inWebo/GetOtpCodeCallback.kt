/*
 * Continues an OTP request after its first step succeeds. With pin mode 0 it runs online OTP
 * finalize using the manager's current PIN and lets onlineOTPWithPin answer otpCallback. Any other
 * pin mode fails with NeedStrongAuth. otpCallback may be null, in which case results are dropped.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class GetOtpCodeCallback(private val manager: InWeboManager, private val otpCallback: ISAGetOTP?): HandlerCallback<Void>() {

    override fun onSuccess() {
        debug("getOTPCode::onSuccess")

        // Any pin mode other than 0 ends the request with NeedStrongAuth.
        if (manager.inWeboIO.pinMode == 0L) {
            manager.onlineOTPWithPin.setCallback(otpCallback)
            manager.process(ProcessAction.OnlineOTPFinalize(manager.currentPin), manager.onlineOTPWithPin)
        } else {
            otpCallback?.onFailure(SAError.NeedStrongAuth)
        }

    }

    override fun onFailure(error: SAError) {
        warning("getOTPCode::onFailure", error)
        otpCallback?.onFailure(error)
    }
}
