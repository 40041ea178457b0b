/*
 * Callback for PIN validation during a reset, success or failure.
 */
package com.base.framework.callback

interface ResetPinCodeCallback {
    fun onValidateResetCodePinSuccess(pin: String)
    /**
     * Same signature as ValidatePinCallback, so one override serves both.
     */
    fun onPinValidFail()
}
