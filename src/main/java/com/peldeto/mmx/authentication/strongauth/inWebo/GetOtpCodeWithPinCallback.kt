/*
 * Does the same chaining as GetOtpCodeCallback but with no pin-mode check. On success it always
 * runs online OTP finalize with the current PIN and routes the result to the non-null otpCallback
 * through onlineOTPWithPin. Failures go straight to otpCallback.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISAGetOTP
import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.inWebo.handlers.HandlerCallback
import com.peldeto.mmx.authentication.strongauth.model.ProcessAction
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug
import com.peldeto.mmx.authentication.strongauth.utils.extensions.warning

class GetOtpCodeWithPinCallback(private val manager: InWeboManager, private val otpCallback: ISAGetOTP): HandlerCallback<Void>() {

    override fun onSuccess() {
        debug("getOTPCodeWithPin::onSuccess")

        // Sets the callback first so onlineOTPWithPin has it when the finalize result arrives.
        manager.onlineOTPWithPin.setCallback(otpCallback)
        manager.process(ProcessAction.OnlineOTPFinalize(manager.currentPin), manager.onlineOTPWithPin)
    }

    override fun onFailure(error: SAError) {
        warning("getOTPCodeWithPin::onFailure", error)
        otpCallback.onFailure(error)
    }
}
